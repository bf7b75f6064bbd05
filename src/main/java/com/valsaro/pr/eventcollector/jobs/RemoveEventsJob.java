/*
 * Runs the DAO's nukeTable while holding the config object's lock, so it cannot overlap the expiry
 * and send jobs that lock the same config.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

public class RemoveEventsJob extends ContextDBJob {

    public EventCollectorConfig config = null;

    public RemoveEventsJob(EventCollectorConfig config) {
        name = "RemoveEventsJob";
        jobId = REMOVE_ALL_EVENTS_JOB;
        this.config = config;
    }

    public void runJob() {
        try {
            // A null config or an unset database throws here, and the exception is only logged.
            synchronized (this.config) {
                EventDao dao = getDb().getEventDao();
                if (dao != null) {
                    dao.nukeTable();
                }
            }
        } catch (Exception e) {
            CsdkLog.e(e);
        }
    }

}
