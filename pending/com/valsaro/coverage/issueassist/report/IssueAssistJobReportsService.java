package com.valsaro.coverage.issueassist.report;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.component.AppComponent;
import component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;

import upload.DataReportUploader;

import sync.Syncer;

/**
 * A {@link JobService} implementation that runs the issue assist report job.
 */
public class IssueAssistJobReportsService extends JobService {

    /**
     * Dependencies are filled in onCreate from the application component.
     */
    public DataReportUploader reportUploader;
    public DiagnosticsPreferences preferences;
    public Syncer syncer;

    public IssueAssistJobReportsService() { }

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent component = (AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component;
        preferences = component.diagnosticsPreferencesProvider.get();
        syncer = component.syncerProvider.get();
        reportUploader = new DataReportUploader();
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // The sync timestamp is written after the upload call returns, whatever its outcome.
        reportUploader.upload(false);

        preferences.editor.putLong("data_sync_timestamp", System.currentTimeMillis());
        preferences.editor.apply();

        if (syncer != null) {
            syncer.sync();
        }

        // false tells the scheduler all work finished synchronously, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the scheduler to reschedule the job if it is stopped early.
        return true;
    }
}
