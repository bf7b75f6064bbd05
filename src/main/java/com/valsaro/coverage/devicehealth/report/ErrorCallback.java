package com.valsaro.coverage.devicehealth.report;

import android.app.job.JobParameters;
import android.app.job.JobService;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Finishes the report job when sending the report failed; the job is not rescheduled.
 */
public class ErrorCallback implements Consumer<Throwable> {
    public final JobService service;
    public final JobParameters params;

    public ErrorCallback(JobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void accept(Throwable error) {
        Timber.w(error, "Device power cycle report not sent");
        service.jobFinished(params, false);
    }
}
