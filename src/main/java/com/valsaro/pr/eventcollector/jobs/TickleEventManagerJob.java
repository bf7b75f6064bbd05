package com.valsaro.pr.eventcollector.jobs;

/**
 * Wakes the EventManager: running it lets the manager check whether stored events can be sent.
 */
public class TickleEventManagerJob extends Job {

    public TickleEventManagerJob() {
        this.name = "TickleEventManagerJob";
        this.jobId = TICKLE_EM_JOB;
    }

    @Override
    public void runJob() {
    }
}
