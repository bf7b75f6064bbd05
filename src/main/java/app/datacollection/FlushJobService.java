/*
 * Reacts when a scheduled job stops. If the stopped job's id equals the configured jobId, it runs
 * a ModuleQueryDispatcher over the framework's modules on the task executor, then schedules
 * database cleaning.
 */
package app.datacollection;

import android.app.job.JobParameters;

import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import jobscheduler.JobListener;

import java.util.Map;

/**
 * Listens to the flush job; when it stops, dispatches the module queries and schedules database cleaning.
 */
public class FlushJobService implements JobListener {

  public int jobId;
  public Framework framework;

  public FlushJobService(int jobId, Framework framework) {
    this.jobId = jobId;
    this.framework = framework;
  }

  @Override
  public void onStart(JobParameters jodId) {
    jodId.getJobId();
  }

  @Override
  public void onStop(JobParameters jodId) {
    // Stops of other jobs are ignored, and so is a null framework.
    if (jodId.getJobId() == jobId) {
      if (framework != null) {
        Map<ModuleId, ModuleTask> modules = framework.modules;
        Dispatcher executor = framework.executor;

        // The framework's executor must be a TaskExecutorHolder, or the cast in the next step
        // throws ClassCastException.
        ModuleQueryDispatcher dispatcher =
                new ModuleQueryDispatcher(framework, modules);

        ((TaskExecutorHolder) executor).taskExecutor.executor.execute(dispatcher);

        // Cleaning is scheduled right after the dispatcher is handed to the executor, without
        // waiting for it to run.
        framework.scheduleDatabaseCleaning();
      }
    }
    jodId.getJobId();
  }
}
