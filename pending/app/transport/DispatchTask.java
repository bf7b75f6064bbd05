/*
 * Runnable that holds a target and an argument and, when run, does one of three jobs picked by
 * kind: reporting a scheduler job as finished, delivering a bus event to one subscriber, or taking
 * one metric reading.
 */
package app.transport;

import android.app.job.JobParameters;

import app.events3.BusEvent;
import app.events3.Subscriber;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.perf.util.Timer;

import gauges.MetricCollector;

import java.util.Map;

import perflog.PerfLogger;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                JobInfoSchedulerService self = (JobInfoSchedulerService) this.target;
                JobParameters params = (JobParameters) this.argument;
                int iJobInfoSchedulerService = JobInfoSchedulerService.a;
                // The false argument tells the Android job scheduler not to reschedule this job.
                self.jobFinished(params, false);
                break;
            }
            case 1: {
                Map.Entry callback = (Map.Entry) this.target;
                BusEvent event = (BusEvent) this.argument;
                ((Subscriber) callback.getKey()).handle(event);
                break;
            }
            default: {
                MetricCollector self = (MetricCollector) this.target;
                Timer timer = (Timer) this.argument;
                PerfLogger iosLogger = MetricCollector.logger;
                final com.google.firebase.perf.v1.b_2 holdingStatus = self.collect(timer);
                // A null result from collect is not added to readings.
                if (holdingStatus != null) {
                    self.readings.add(holdingStatus);
                }
                break;
            }
        }
    }
}
