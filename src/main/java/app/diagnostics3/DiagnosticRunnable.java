package app.diagnostics3;

import diagnostics.BackgroundDiagnosticsConfiguration;
import java.util.concurrent.TimeUnit;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.report.exception.ReportException;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;
import com.valsaro.coverage.devicehealth.storage.ReportStorage;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import app.devicehealth.service.ServiceIntentFactory;
import jobscheduler.JobManager;
import logging.Logger2;
import ui.UiController;
import app.time.TimeFormats;

/**
 * Runs after a DiagnosticTask. It writes and queues the report when autorun is set, completes the
 * session, ends the job and schedules the next periodic run.
 */
public class DiagnosticRunnable implements Runnable {

    public final DiagnosticsManager.DiagnosticTask task;
    public final DiagnosticResultsSource state;

    public DiagnosticRunnable(
            DiagnosticsManager.DiagnosticTask task,
            DiagnosticResultsSource state) {

        this.task = task;
        this.state = state;
    }

    @Override
    public void run() {
        ReportFileWriter runContext = task.runContext;
        DeviceDiagnosticConfiguration configuration = task.configuration;
        // A fresh session for each run. It is completed below even when writing the report fails.
        runContext.session = new ReportFileWriter.Session((Context) runContext.context,
                (ReportStorage) runContext.cache, configuration);
        TestGroupScorer data = (TestGroupScorer) state;
        if (data.group.autorun) {
            try {
                // write the report
                runContext.writeReport(state);

                // enqueue upload report
                ServiceIntentFactory intentFactory = (ServiceIntentFactory) runContext.reportGenerator;
                intentFactory.context.startService(intentFactory.createIntent(ServiceAction.SEND_REPORTS)
                        .putExtra("uploadNow", data.uploadNow));
            } catch (ReportException ignored) {
            }
        }

        runContext.session.complete();

        // Only runs that came from a job have parameters to finish and a next run to schedule.
        if (task.jobService != null) {
            JobParameters params = task.jobParameters;
            DiagnosticsJobService jobService = (DiagnosticsJobService) task.jobService;
            // false means the job is not asked to be rescheduled; the next run is scheduled by
            // hand below if the opt-in allows it.
            jobService.jobFinished(params, false);
            params.getJobId();
            TimeFormats.formatWithMinutes(System.currentTimeMillis());
            if (jobService.optInStatus.isDiagnosticsAllowed()) {
                JobManager jobManager = jobService.tracker;
                BackgroundDiagnosticsConfiguration policy = configuration.getBackgroundDiagnosticsConfiguration();
                long interval = policy != null ? policy.intervalMillis()
                        : TimeUnit.HOURS.toMillis(BackgroundDiagnosticsConfiguration.DEFAULT_INTERVAL_HOURS);
                int jobId = jobManager.idGenerator.idFor(DiagnosticsJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(jobId,
                        new ComponentName(jobManager.context, DiagnosticsJobService.class));
                // Example: with a 6 h interval the job runs between 6 h and 12 h from now. It
                // survives reboot, and retries start 15 minutes apart and grow exponentially.
                builder.setPersisted(true).setMinimumLatency(interval).setOverrideDeadline(interval * 2L)
                        .setBackoffCriteria(900000L, JobInfo.BACKOFF_POLICY_EXPONENTIAL);
                JobInfo info = builder.build();
                JobManager scheduler = jobService.tracker;
                scheduler.storeJob(info, null);
                scheduler.jobScheduler.schedule(info);
                Logger2.sharedInstance.log(
                        "--->schedule Diagnostics Job @ " +
                                2 + "=" +
                                "Specified interval for " + info.getId()
                                + " is clamped between |--" + TimeFormats.formatWithMinutes(info.getMinLatencyMillis())
                                + "--X--" + TimeFormats.formatWithMinutes(info.getMaxExecutionDelayMillis()) + "--|");
            }
        }

        // Drops the reference to the finished run so its results can be released.
        task.testRun = null;
    }
}
