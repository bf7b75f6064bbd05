/*
 * Deletes surplus rows so that each filter's events stay within its maximum queue length. For
 * every ExpiredEventFilter it counts matching rows with countEventsOfTypeNoEnvelope. When the
 * count exceeds maxQueueLength, it has the DAO load up to the surplus, records those rows in
 * EventCollectorHistory as removed for "Max queue length", deletes them and logs them. Unlike
 * RemoveExpiredEventsJob, it takes no config lock.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveEventsOverQueueLengthJob extends ContextDBJob {

    public List<ExpiredEventFilter> filters;

    /**
     * Create a new RemoveEventsOverQueueLengthJob object.
     *
     * @param filters A List of the filters (a filter with it's queueLength)
     */
    public RemoveEventsOverQueueLengthJob(List<ExpiredEventFilter> filters) {
        name = "RemoveEventsOverQueueLengthJob";
        // This is the same id as RemoveExpiredEventsJob's, so jobId alone does not tell the two
        // apart.
        jobId = REMOVE_EXPIRED_EVENTS_JOB;
        this.filters = filters;
        // The flag is set at construction, so terminateScheduling reports true both before and
        // after any run.
        setTerminateScheduling(true);
    }

    public final void logDeletedReferences(EventReference[] events) {
        // An empty array logs nothing, not even a zero count.
        if(events.length>0) {
            for (EventReference event : events) {
                CsdkLog.d("Deleted: " + event);
            }
            StringBuilder builder = new StringBuilder("Number of that exceeded queue length: ")
                    .append(events.length)
                    .append("\n");
            CsdkLog.d(builder.toString());
        }
    }

    @Override
    public void runJob() {
        try {
            EventDao dao = getDb().getEventDao();
            int events_count = 0;
            String  filter = "";
            int queue_overflow_count = 0;
            // A null filters list, a null filter string or an unset database throws into the catch
            // below, which skips the remaining filters.
            for (ExpiredEventFilter expiredEventFilter : filters) {
                filter = expiredEventFilter.filter;

                // Every * becomes the SQL LIKE wildcard %, so "clk_*" becomes "clk_%".
                filter = filter.replace("*", "%");
                events_count = dao.countEventsOfTypeNoEnvelope(filter);
                // For example, 1,200 matching rows with maxQueueLength 500 give an overflow of
                // 700, which is capped to 500 this run; 620 rows give 120. Any rows left over are
                // trimmed on a later run.
                if(events_count > expiredEventFilter.maxQueueLength) {
                    queue_overflow_count = events_count - expiredEventFilter.maxQueueLength;
                    // Delete at most 500 events per filter in one run
                    queue_overflow_count = queue_overflow_count > 500 ? 500 : queue_overflow_count;

                    EventReference[] link_references = dao.loadEventsOldestEventsToLimit(filter, queue_overflow_count);
                    if (link_references != null && link_references.length > 0) {

                        //Record the deleted events in the event history
                        EventCollectorHistory.remove(Arrays.asList(link_references), System.currentTimeMillis(), "Max queue length");

                        dao.deleteEvents(Arrays.asList(link_references));
                        logDeletedReferences(link_references);
                        final Map<String, List<EventReference>> payload = new HashMap<>();
                        List<EventReference> deletedEvents = Arrays.asList(link_references);
                        payload.put("deleted_events", deletedEvents);
                    }else{
                        CsdkLog.d("No events deleted for exceeding queue max length.");
                    }
                }
            }
        } catch (Exception e) {
            CsdkLog.e(e);
        }
    }

}
