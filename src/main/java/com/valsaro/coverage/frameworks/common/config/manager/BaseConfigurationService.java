package com.valsaro.coverage.frameworks.common.config.manager;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job service that does no work; its jobs finish immediately.
 */

public class BaseConfigurationService extends JobService {
  /**
   * @param jobParameters the arguments the system provides when it schedules the job
   * @return false, as no work is done
   */
  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    return false;
  }

  /**
   * @param jobParameters the arguments of the stopped job
   * @return true
   */
  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    return true;
  }

}
