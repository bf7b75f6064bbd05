package jobscheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.util.SparseArray;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.List;

/**
 * Utility class to schedule, cancel and look up jobs.
 */
public class JobManager {

    /**
     * Job listeners by job id.
     */
    public static SparseArray<List<JobListener>> jobListeners = new SparseArray<>();

    /**
     * Job records by job id.
     */
    public static SparseArray<JobRecord> jobRecords = new SparseArray<>();

    /**
     * Generates job ids from class names.
     */
    public ClassIdGenerator idGenerator;

    /**
     * System job scheduler.
     */
    public final JobScheduler jobScheduler;

    /**
     * Context reference for starting the job.
     */
    public Context context;

    public JobManager() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;

        idGenerator = component.configProvider.get();
        context = component.contextProvider.get();
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Removes the job's record and listeners and cancels the job if it is pending.
     *
     * @param jobId id of the job to cancel
     */
    public void cancelJob(int jobId) {

        // Listeners are dropped only when a record also exists; listeners stored under an id
        // without a record stay.
        if (jobRecords.get(jobId) != null) {
            jobRecords.remove(jobId);
            if (jobListeners.get(jobId) != null) {
                jobListeners.remove(jobId);
            }
        }
        // Local state is cleared even without a scheduler; only the system cancel is skipped.
        if (jobScheduler == null) {
            return;
        }

        // Cancels only when the id is still pending, so an id that has already run or was never
        // scheduled is a no-op.
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if (jobInfos != null && jobInfos.size() > 0) {
            for (JobInfo job : jobInfos) {
                if (job.getId() == jobId) {
                    jobScheduler.cancel(jobId);
                    break;
                }
            }
        }
    }

    /**
     * Finds a pending job by its id.
     *
     * @param id id of the job to return
     * @return the pending job if present, null otherwise
     */
    public JobInfo findJob(int id) {
        // Unlike cancelJob, this does not check jobScheduler for null.
        List<JobInfo> jobInfos = jobScheduler.getAllPendingJobs();
        if (jobInfos != null && jobInfos.size() > 0) {
            for (JobInfo job : jobInfos) {
                if (job.getId() == id) {
                    return job;
                }
            }
        }
        return null;
    }

    /**
     * Schedules a job for the given service class.
     * @param latency minimum latency in milliseconds
     * @param clazz service class that runs the job
     * @param idle whether the device must be idle
     * @param backoff initial backoff in milliseconds
     * @param policy backoff policy
     * @param listener not used
     * @return the id of the scheduled job
     */
    public int schedule(long latency, Class<?> clazz, boolean idle, long backoff, int policy,
                 JobListener listener) {
        // The id comes from the class name, so scheduling the same class again reuses the id and
        // takes the place of the earlier job and record.
        int jobId = idGenerator.idFor(clazz);
        JobInfo.Builder builder = new JobInfo.Builder(jobId,
                new ComponentName(context, clazz))
                .setMinimumLatency(latency)
                .setRequiresDeviceIdle(idle);
        if (!idle) {
            builder.setBackoffCriteria(backoff, policy);
        }
        JobInfo info = builder.build();

        // The listener argument is not passed on, so schedule never registers listeners.
        storeJob(info, null);

        jobScheduler.schedule(info);

        return jobId;
    }

    /**
     * Replaces any earlier record for the same id and drops that id's listeners with it; a null
     * jobInfo does nothing.
     */
    public final void storeJob(JobInfo jobInfo, JobListener listener) {
        if (jobInfo != null) {
            if (jobRecords.get(jobInfo.getId()) != null) {
                jobRecords.remove(jobInfo.getId());
                jobListeners.remove(jobInfo.getId());
            }
            jobRecords.put(jobInfo.getId(), new JobRecord(jobInfo));
        }
    }

    /**
     * Nothing fires unless the id has at least one listener and a stored record.
     */
    public void notifyListeners(JobParameters jobParameters, int state) {

        List<JobListener> listeners = jobListeners.get(jobParameters.getJobId());
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        JobRecord record = jobRecords.get(jobParameters.getJobId());
        if (record == null) {
            return;
        }

        // state 1 means the job stopped, anything else that it started
        if (state == 1) {
            for (JobListener listener : listeners) {
                listener.onStop(jobParameters);
            }
        } else {
            for (JobListener listener : listeners) {
                listener.onStart(jobParameters);
            }
        }
    }
}
