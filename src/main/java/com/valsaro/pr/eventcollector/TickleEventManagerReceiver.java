/*
 * Ends a running tickle job when the collector broadcasts CYCLE_COMPLETE. It calls jobFinished on
 * the owning service without asking for a reschedule, then unregisters itself.
 */
package com.valsaro.pr.eventcollector;

import broadcast.LocalBroadcasts;

import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.pr.eventcollector.utils.CsdkLog;

public class TickleEventManagerReceiver extends BroadcastReceiver {

    public TickleEventManagerJobService jobService = null;

    /**
     * The no-argument form leaves jobService null, so onReceive only logs and unregisters.
     */
    public TickleEventManagerReceiver() {}

    public TickleEventManagerReceiver(TickleEventManagerJobService service) {
        jobService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CsdkLog.d("EventManager cycle is complete. Stopping TickleEventManagerJobService.");
        if (jobService != null) {
            JobParameters jobParameters = jobService.getJobParameters();
            if ( jobParameters != null) {
                CsdkLog.d("Call jobFinished.");
                // false means the system does not reschedule this run; the next tickle comes from
                // scheduleTickleJobService.
                jobService.jobFinished(jobParameters, false);
            } else {
                CsdkLog.d("JobService parameters are null.");
            }
        } else {
            CsdkLog.d("JobService was set to null.");
        }
        LocalBroadcasts localBroadcasts = LocalBroadcasts.getInstance(context);
        localBroadcasts.unregisterReceiver(this); //This must be done so the TickleEventManagerJobService is not leaked.
    }
}
