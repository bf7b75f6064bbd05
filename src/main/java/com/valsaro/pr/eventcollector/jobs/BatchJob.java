/*
 * Runs the added jobs one after another in insertion order; null jobs are never added.
 */
package com.valsaro.pr.eventcollector.jobs;

import java.util.ArrayList;

public class BatchJob extends GsonJob {

    public ArrayList<Job> jobs = new ArrayList<Job>();

    public BatchJob() {
        name = "BatchJob";
    }

    public void addJob(Job job) {
        if (job != null) {
            jobs.add(job);
        }
    }

    public void runJob() {
        // An exception from one job is not caught here, so the jobs after it are skipped.
        for (Job job : jobs) {
            job.runJob();
        }
    }
}
