package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventManager;

/**
 * One send cycle: drops expired and over-length events, sends the JSON events and the enveloped
 * events, then broadcasts that the cycle is complete. Events left over stop scheduling until the
 * next tickle.
 */
public class SendJsonEventsBatch extends BatchJob {

    public SendJsonEventsJob sendJsonEventsJob;
    public SendEventsJob sendEventsJob;
    public RemoveEventsOverQueueLengthJob removeEventsOverQueueLengthJob;
    public RemoveExpiredEventsJob removeExpiredEventsJob;

    public SendJsonEventsBatch() {
        name = "SendJsonEventsBatch";
        jobId = SEND_EVENTS_JOB;
    }

    public void setSendJsonEventsJob(SendJsonEventsJob job) {
        sendJsonEventsJob = job;
    }

    public void setSendEventsJob(SendEventsJob job) {
        sendEventsJob = job;
    }

    public void setRemoveEventsOverQueueLengthJob(RemoveEventsOverQueueLengthJob job) {
        removeEventsOverQueueLengthJob = job;
    }

    public void setRemoveExpiredEventsJob(RemoveExpiredEventsJob job) {
        removeExpiredEventsJob = job;
    }

    @Override
    public void runJob() {
        jobs.clear();
        addJob(removeExpiredEventsJob);
        addJob(removeEventsOverQueueLengthJob);
        addJob(sendJsonEventsJob);
        addJob(sendEventsJob);
        try {
            for (Job job : jobs) {
                if (job instanceof GsonJob) {
                    ((GsonJob) job).setDb(getDb());
                    ((GsonJob) job).setContext(getContext());
                }
                job.runJob();
            }
            setTerminateScheduling((sendJsonEventsJob != null && sendJsonEventsJob.terminateScheduling())
                    || (sendEventsJob != null && sendEventsJob.terminateScheduling())
                    || getDb().getEventDao().countOfAllEvents() > 0);
        } finally {
            EventManager.sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
        }
    }
}
