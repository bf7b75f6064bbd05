package com.valsaro.myaccount.events.pojos.collector.bundle;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;

import java.util.List;

import com.google.gson.annotations.Expose;

/**
 * Represents full Client side Bundle Envelope representation for sending Client side Analytics to collector
 * 
 */
public class ClientSideRequestBundleEnvelope extends RequestBundleEnvelope {
    /**
     * Hides the base class's events-free shape by adding the event list. It stays null until set,
     * so with Gson's default settings an unset list is left out of the JSON rather than sent as an
     * empty array.
     */
    @Expose
    private List<ClientSideEvent> events = null;

    /**
     * 
     * @return
     *     The events
     */
    public List<ClientSideEvent> getEvents() {
        return events;
    }

    /**
     * 
     * @param events
     *     The events
     */
    public void setEvents(List<ClientSideEvent> events) {
        this.events = events;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the envelope.
     */
    public ClientSideRequestBundleEnvelope withEvents(List<ClientSideEvent> events) {
        this.events = events;
        return this;
    }

}
