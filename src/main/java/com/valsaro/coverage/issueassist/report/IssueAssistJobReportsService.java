/*
 * Runs a scheduled job that starts a report upload, records the sync time and triggers a sync.
 * onCreate takes the preferences and the syncer from the app component and builds the uploader
 * with its target batch. onStartJob relies on all of these having been set there. All the job's
 * work is started synchronously, and onStartJob returns false to tell JobScheduler the job is
 * already finished.
 */
package com.valsaro.coverage.issueassist.report;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;
import app.diagnostics.DiagnosticsPreferences;

import sync.Syncer;

/**
 * A {@link JobService} implementation that runs the issue assist report job.
 */
public class IssueAssistJobReportsService extends JobService {

    public DependencyFactory reportUploader;
    public DiagnosticsPreferences preferences;
    public Syncer syncer;

    public IssueAssistJobReportsService() { }

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent component = (AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component;
        preferences = component.stateProvider.get();
        syncer = component.syncerProvider.get();
        // target is assigned right after construction and has to be in place before onStartJob
        // calls sendUploadIntent.
        reportUploader = new DependencyFactory(3);
        reportUploader.target = component.createBatch();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        reportUploader.sendUploadIntent(false, getApplicationContext());

        // Written when the job runs and before sync is called, so it marks the attempt rather than
        // a completed sync.
        preferences.editor.putLong("data_sync_timestamp", System.currentTimeMillis());
        preferences.editor.apply();

        if (syncer != null) {
            syncer.sync();
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job if it is stopped early.
        return true;
    }
}
