/*
 * Forwards Android JobScheduler callbacks for the cleaning job to the JobManager taken from the
 * app component in onCreate. onStartJob passes code 1 and returns false, which declares the work
 * finished, and onStopJob passes code 2 and returns true, which asks for a reschedule.
 */
package com.valsaro.coverage.frameworks.datacollection;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import jobscheduler.JobManager;

public class DatabaseCleaningJobService extends JobService {
    public JobManager jobHandler;

    @Override public void onCreate() {
        super.onCreate();

        jobHandler =
                ((AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component).cacheProvider
                        .get();
    }

    @Override public boolean onStartJob(JobParameters params) {
        jobHandler.notifyListeners(params, 1);
        return false;
    }

    @Override public boolean onStopJob(JobParameters params) {
        jobHandler.notifyListeners(params, 2);
        return true;
    }
}
