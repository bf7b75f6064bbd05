package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.EventManager;
import com.valsaro.pr.eventcollector.config.Queue;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

/**
 * Stores an event that is already JSON; it is sent as it is, one request per event.
 */
public class AddJsonEventJob extends GsonJob {

    public String eventType;
    public String jsonStr;

    public AddJsonEventJob() {
        name = "AddJsonEventJob";
        jobId = ADD_JSON_EVENTS_JOB;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    @Override
    public void runJob() {
        try {
            Queue queue = EventManager.config == null ? null : EventManager.config.getQueueForEventTypeStr(eventType);
            if (queue == null || queue.getName().equals(DELETE_IMMEDIATELY) || jsonStr == null) {
                CsdkLog.e(String.format("Event %s is not be inserted since queue is: %s",
                        eventType, queue == null ? "no queue for event" : queue.getName()));
                return;
            }
            EventReference eventReference = new EventReference();
            eventReference.insertTime = System.currentTimeMillis();
            eventReference.hasEnvelope = 1;
            eventReference.eventName = eventType;
            eventReference.filter = eventType;
            eventReference.jsonStr = jsonStr;
            long eventId = db.getEventDao().insertEvent(eventReference);
            EventCollectorHistory.insert(eventReference, eventId);
        } catch (Exception e) {
            CsdkLog.e(e);
        }
    }
}
