/*
 * Holds two strings, client_event_id and event_type, that Gson maps to and from JSON through the
 * annotated fields. The setters and chainable with* methods are the other way to fill them.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TriggerEventReference
{

    @SerializedName("client_event_id")
    @Expose
    private String clientEventId;
    @SerializedName("event_type")
    @Expose
    private String eventType;

    /**
     * 
     * @return
     *     The clientEventId
     */
    public String getClientEventId() {
        return clientEventId;
    }

    /**
     * 
     * @return
     *     The eventType
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * 
     * @param clientEventId
     *     The client_event_id
     */
    public void setClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
    }

    /**
     * 
     * @param eventType
     *     The event_type
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns this, so withClientEventId(id).withEventType(type) builds one reference in a single
     * expression. Neither value is checked for null or emptiness.
     */
    public TriggerEventReference withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public TriggerEventReference withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

}
