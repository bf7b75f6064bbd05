/*
 * Scheduled job that starts a report upload: onCreate binds an uploader to the component's batch,
 * and onStartJob passes the uploadNow extra to it.
 */
package com.valsaro.coverage.frameworks.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;

public class UploadReportsJobService extends JobService {

    public DependencyFactory uploadQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent appComponent = (AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component;
        uploadQueue = new DependencyFactory(3);
        uploadQueue.target = appComponent.createBatch();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // A missing extra, or any text other than "true" in any case, gives false.
        boolean uploadNow = Boolean.parseBoolean(params.getExtras().getString("uploadNow"));
        uploadQueue.sendUploadIntent(uploadNow, getApplicationContext());

        // Returning false marks the job finished once this call returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks for the job to be rescheduled if it is stopped.
        return true;
    }
}
