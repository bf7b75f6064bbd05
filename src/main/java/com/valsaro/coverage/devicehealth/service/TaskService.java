/*
 * A task service that adds nothing to SimpleTaskService.
 */
package com.valsaro.coverage.devicehealth.service;

import tasks.SimpleTaskService;

public final class TaskService extends SimpleTaskService {
  public TaskService() {}
}
