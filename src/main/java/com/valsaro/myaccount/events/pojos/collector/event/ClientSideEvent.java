package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Usual Events created from Client side application
 * Represents full representation for sending Client side Analytics to collector
 */
public class ClientSideEvent extends RequestEvent {
    /**
     * Typed to the base class, so Gson writes the runtime subclass's fields but, when reading,
     * builds plain BaseEventData and drops subclass fields.
     */
    @SerializedName("event_data")
    @Expose
    private BaseEventData eventData;

    /**
     * 
     * @return
     *     The eventData
     */
    public BaseEventData getEventData() {
        return eventData;
    }

    /**
     * 
     * @param eventData
     *     The event_data
     */
    public void setEventData(BaseEventData eventData) {
        this.eventData = eventData;
    }

    /**
     * Returns ClientSideEvent, so it can be chained after RequestEvent's with* methods only
     * through a cast, or by calling it first.
     */
    public ClientSideEvent withEventData(BaseEventData eventData) {
        this.eventData = eventData;
        return this;
    }

}
