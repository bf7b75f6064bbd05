package jobscheduler;

import android.app.job.JobParameters;

/**
 * Listener to be notified when a job starts and stops.
 */
public interface JobListener {

    // Called when the job starts
    void onStart(JobParameters job);

    // Called when the job stops
    void onStop(JobParameters job);
}
