package jobscheduler;

import android.app.job.JobInfo;

import com.google.android.gms.internal.measurement.q4_2;

import app.velrevik.TrafficSource;

/**
 * Holds no state; neither constructor keeps anything from its argument or the value it reads.
 */
public class JobRecord implements TrafficSource {
    public JobRecord() {
        Object value = q4_2.f;
    }

    public JobRecord(JobInfo info) {
        info.getId();
    }
}
