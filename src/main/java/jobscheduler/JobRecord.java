/*
 * Entry that JobManager keeps in jobRecords for each job id; it stores no JobInfo fields.
 */
package jobscheduler;

import android.app.job.JobInfo;

import app.velrevik.TrafficSource;

public class JobRecord implements TrafficSource {
    public JobRecord() {
    }

    public JobRecord(JobInfo info) {
        info.getId();
    }
}
