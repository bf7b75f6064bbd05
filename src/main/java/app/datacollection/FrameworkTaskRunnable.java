/*
 * Posted to the framework's main handler by a task runner, this calls Framework.notifyDependents
 * with the module id and the result key, so dependents are notified on that handler's thread
 * instead of the worker.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import storage.DaoKeyFactory;

public class FrameworkTaskRunnable implements Runnable {

  public final Framework.ModuleEventSink frameworkBinding;
  public final ModuleId moduleId;
  public final DaoKeyFactory event;

  public FrameworkTaskRunnable(Framework.ModuleEventSink frameworkBinding, ModuleId moduleId, DaoKeyFactory event) {
    this.frameworkBinding = frameworkBinding;
    this.moduleId = moduleId;
    this.event = event;
  }

  @Override
  public void run() {
    Framework.notifyDependents(frameworkBinding.framework, moduleId, event);
  }
}
