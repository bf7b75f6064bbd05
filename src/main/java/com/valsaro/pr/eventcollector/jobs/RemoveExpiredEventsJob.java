/*
 * Deletes events past their queue's maximum age, one config mapping at a time, while holding the
 * config lock so it does not overlap SendEventsJob or RemoveEventsJob. For each mapping it
 * resolves the queue for the mapping's pattern and computes a cutoff time. It then asks the DAO
 * for removal candidates, records them in history, logs them and deletes them.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.config.EventMapping;
import com.valsaro.pr.eventcollector.config.Queue;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveExpiredEventsJob extends ContextDBJob {

    public EventCollectorConfig config = null;

    public RemoveExpiredEventsJob(EventCollectorConfig config) {
        name = "RemoveExpiredEventsJob";
        jobId = REMOVE_EXPIRED_EVENTS_JOB;
        this.config = config;
        // As in RemoveEventsOverQueueLengthJob, terminated is true from construction.
        setTerminateScheduling(true);
    }

    /**
     * Writes the history entries with reason "Expired" and the debug log; the caller deletes the
     * rows afterwards.
     */
    public final void removeExpiredReferences(EventReference[] events) {
        // An empty array skips both the history and the logging.
        if(events.length>0) {
            //Record the deleted events in the event history
            EventCollectorHistory.remove(Arrays.asList(events), System.currentTimeMillis(), "Expired");

            for (EventReference event : events) {
                CsdkLog.d("Deleted: " + event);
            }
            StringBuilder builder = new StringBuilder("Number of expired events: ")
                    .append(events.length)
                    .append("\n");
            CsdkLog.d(builder.toString());
        }
    }

    @Override
    public void runJob() {
        try {
            // The whole pass runs under this lock, so a send pass over the same config waits until
            // every mapping has been checked.
            synchronized (this.config) {
                EventDao dao = getDb().getEventDao();
                String filter = null;
                int events_count = 0;
                List<EventMapping> mappings = this.config.getEventMappings();

                //Loop thru all the mappings in the config
                for (EventMapping mapping : mappings) {

                    //Get the filter (i.e.. clk_*)
                    filter = mapping.getEventTypePattern();

                    //Get the queue for this filter
                    Queue queue = this.config.getQueueForEventTypeStr(filter);

                    //Convert the wildcard into SQL LIKE syntax
                    filter = filter.replace("*", "%");

                    //Get a list of events matching the max age criteria
                    long max_age = System.currentTimeMillis() - queue.getMaxAge();
                    // For example, with the current time at 100,000,000 ms and a queue max age of
                    // 86,400,000 ms, the cutoff passed is 13,600,000. A pattern with no queue
                    // makes getMaxAge throw; the outer catch logs it, and the remaining mappings
                    // are skipped.
                    EventReference[] events = dao.loadRemovalCandidatesEvents(filter, max_age, 100L);

                    //Delete expired events from sqlite
                    if(events.length > 0) {
                        removeExpiredReferences(events);
                        List<EventReference> deletedEvents = Arrays.asList(events);
                        dao.deleteEvents(deletedEvents);

                        final Map<String, List<EventReference>> payload = new HashMap<>();
                        payload.put("deleted_events", deletedEvents);

                    } else {
                        CsdkLog.d("No events are past their max age.");
                    }
                }
            }
        } catch (Exception e) {
            CsdkLog.e(e);
        }
    }
}
