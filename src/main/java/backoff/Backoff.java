package backoff;

import android.app.job.JobInfo;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.frameworks.service.UploadReportsJobService;
import jobscheduler.JobManager;

/**
 * Retries of the diagnostics report upload (the UploadReportsJobService job): reset drops the
 * pending upload job and the system's retry count with it, schedule queues the job again for a
 * time on this clock, from where JobScheduler backs off exponentially.
 */
public class Backoff {
    /** Wall-clock milliseconds. */
    public interface Clock {
        long now();
    }

    public final Clock clock = System::currentTimeMillis;
    public final JobManager jobs = ((AppComponent) AppComponentHolder.instance.component).cacheProvider.get();

    public void reset() {
        jobs.cancelJob(jobs.idGenerator.idFor(UploadReportsJobService.class));
    }

    public void schedule(long time) {
        jobs.schedule(Math.max(0L, time - clock.now()), UploadReportsJobService.class, false,
                JobInfo.DEFAULT_INITIAL_BACKOFF_MILLIS, JobInfo.BACKOFF_POLICY_EXPONENTIAL, null);
    }
}
