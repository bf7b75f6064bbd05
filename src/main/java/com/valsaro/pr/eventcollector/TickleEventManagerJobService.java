/*
 * Wraps a system JobScheduler job that wakes the event collector from time to time.
 * scheduleTickleJobService registers one persisted job with a fixed id and a minimum latency,
 * unless one is already pending. When the system runs the job, onStartJob registers a
 * TickleEventManagerReceiver for CYCLE_COMPLETE and tickles the collector. The job stays open
 * until that receiver calls jobFinished.
 */
package com.valsaro.pr.eventcollector;

import broadcast.LocalBroadcasts;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;

import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.List;

public class TickleEventManagerJobService extends JobService {

    public TickleEventManagerReceiver receiver = null;
    public static final int TICKLE_JOB_ID = 9993;
    public JobParameters jobParameters = null;
    /**
     * Minimum delay in milliseconds before the next scheduled tickle; ChangeConfigJob overwrites
     * it from the config.
     */
    public static long minLatency = 21600000L;


    /**
     * True when any pending job has TICKLE_JOB_ID; matching on the id alone is what keeps a
     * duplicate from being scheduled.
     */
    public static boolean isScheduled(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
        List<JobInfo> jobInfoList = jobScheduler.getAllPendingJobs();
        if (jobInfoList != null) {
            for (int i = 0; i < jobInfoList.size(); i++) {
                if (jobInfoList.get(i).getId() == TICKLE_JOB_ID) {
                    //Already scheduled
                    CsdkLog.d("TickleJob id: " + jobInfoList.get(i).getId());
                    return true;
                }
            }
        }
        return false;
    }

    public static void scheduleTickleJobService(Context context) {
        if (context != null) {
            if (!isScheduled(context)) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService( Context.JOB_SCHEDULER_SERVICE );
                ComponentName componentName = new ComponentName(context, TickleEventManagerJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(TICKLE_JOB_ID, componentName);
                CsdkLog.d(new StringBuilder().append("Schedule TickleJobService with a latency of: ").append(minLatency).toString());


                // Any connected network is required, and the job is kept across device reboots.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setPersisted(true);
                builder.setMinimumLatency(minLatency);

                JobInfo jobInfo = builder.build();
                int res = jobScheduler.schedule(jobInfo);
                CsdkLog.d("TickleJob id: " + res);
            }
        }
    }

    public JobParameters getJobParameters() {
        return jobParameters;
    }

    @Override
    public void onDestroy() {
        CsdkLog.d("TickleEventManagerJobService.onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        CsdkLog.d("TickleEventManagerJobService.onStartJob is running.  Network must be up!");
        boolean rv = false;
        Context context = ConnectionSdk.getContext();
        if (context != null) {
            this.jobParameters = params;
            // The receiver is created once per service object and keeps a reference to it, so it
            // can later call jobFinished with these parameters.
            if (receiver == null) {
                receiver = new TickleEventManagerReceiver(this);
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(com.valsaro.pr.eventcollector.EventCollector.CYCLE_COMPLETE);
            LocalBroadcasts localBroadcasts = LocalBroadcasts.getInstance(context);
            localBroadcasts.registerReceiver(receiver, intentFilter); //Register a receiver to wait for EventCollector
            EventCollector eventCollector = EventCollector.getEventCollector(context);
            EventCollector.tickleEventCollector();
            // Returning true tells the system the work goes on asynchronously until jobFinished is
            // called.
            rv = true;
        } else {
            // With no context, false is returned and the system treats the job as done.
            CsdkLog.d("Error trying to start job since context is null");
        }
        return rv;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        CsdkLog.d("TickleEventManagerJobService.onStopJob");
        // Returning true asks the system to reschedule the job after it was stopped.
        return true;
    }
}
