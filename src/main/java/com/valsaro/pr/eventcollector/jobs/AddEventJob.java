/*
 * Stores a list of client events in the local database, one row for each event whose type maps to
 * a queue other than DELETE_IMMEDIATELY. Before runJob, the caller must set eventCollectorConfig,
 * the list passed to setClientSideEvents, and the db inherited from GsonJob. Each accepted event
 * is serialized with the shared gson and inserted through the event DAO, then recorded in
 * EventCollectorHistory under the new row id. Events with no queue, or with the delete queue, are
 * only logged.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.config.Queue;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.List;

public class AddEventJob extends GsonJob {

    public EventCollectorConfig eventCollectorConfig;
    public List<ClientSideEvent> clientSideEvents;

    /**
     * This constructor leaves eventCollectorConfig null, so it must be assigned before runJob;
     * otherwise the first queue lookup throws, and the exception is only logged.
     */
    public AddEventJob(){
        name = "AddEventJob";
        jobId = ADD_EVENT_JOB;
    }

    public AddEventJob(EventCollectorConfig eventCollectorConfig){
        name = "AddEventJob";
        jobId = ADD_EVENT_JOB;
        this.eventCollectorConfig = eventCollectorConfig;
    }

    public void setClientSideEvents(List<ClientSideEvent> clientSideEvents) {
        this.clientSideEvents = clientSideEvents;
    }

    @Override
    public void runJob() {
        try {
            // A null list, or any failure inside the loop, jumps to the catch below. The remaining
            // events are then not stored, while rows already inserted stay.
            for (ClientSideEvent clientSideEvent : clientSideEvents){
                String eventName = clientSideEvent.getEventType();
                Queue queue = eventCollectorConfig.getQueueForEventTypeStr(eventName);
                // The queue lookup decides storage: a missing queue or the DELETE_IMMEDIATELY
                // queue means the event is dropped here.
                if (queue != null && (!queue.getName().equals(DELETE_IMMEDIATELY))) {
                    //Add the event into the database.
                    EventReference eventReference = new EventReference();
                    eventReference.insertTime = System.currentTimeMillis();
                    eventReference.hasEnvelope = 0;

                    CsdkLog.d("EventManager.AddEvent: " + eventName);
                    eventReference.eventName = eventName;
                    // The filter column holds the exact event type, the same text as eventName.
                    eventReference.filter = eventName;

                    //This will remove the pageName from the POJO BEFORE the pojo is persisted into local sqlite
                    eventReference.jsonStr = gson.toJson(clientSideEvent);
                    CsdkLog.d(eventReference.jsonStr);

                    //Add the event to local db
                    long eventId = db.getEventDao().insertEvent(eventReference);

                    //Record the insert in the event history
                    EventCollectorHistory.insert(eventReference, eventId);
                }
                else{
                    // The message shows "null" for a missing type and "no queue for event" when
                    // the lookup returned null.
                    CsdkLog.e(String.format("Event %s is not be inserted since queue is: %s",
                            eventName==null?"null":eventName,
                            queue==null? "no queue for event" : queue.getName()));
                }
            }
        }
        catch (Exception e) {
            CsdkLog.e(e);
        }
    }

    public static class PageNameExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // This matches any field named exactly pageName, in any class serialized or parsed by
            // a Gson built with this strategy.
            return f.getName().equals("pageName");
        }

        @Override
        public boolean shouldSkipClass(Class<?> cls) {
            // No whole type is excluded; only the field rule applies.
            return false;
        }
    }
}
