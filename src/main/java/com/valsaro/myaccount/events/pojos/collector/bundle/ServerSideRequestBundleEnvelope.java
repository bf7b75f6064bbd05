/*
 * Extends the bundle envelope with an envelope id and a list of server-side events, which Gson
 * writes under envelope_id and events alongside the inherited envelope keys.
 */
package com.valsaro.myaccount.events.pojos.collector.bundle;

import com.valsaro.myaccount.events.pojos.collector.event.ServerSideEvent;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents full Server side Bundle Envelope representation for sending Analytics to collector
 * 
 */
public class ServerSideRequestBundleEnvelope extends RequestBundleEnvelope {
    @SerializedName("envelope_id")
    @Expose
    private String envelopeId;
    /**
     * Starts null, and the setter stores the caller's list reference, so later changes to that
     * list show up in what is serialized.
     */
    @Expose
    private List<ServerSideEvent> events = null;

    /**
     * 
     * @return
     *     The envelopeId
     */
    public String getEnvelopeId() {
        return envelopeId;
    }

    /**
     * 
     * @return
     *     The events
     */
    public List<ServerSideEvent> getEvents() {
        return events;
    }

    /**
     * 
     * @param envelopeId
     *     The envelopeId
     */
    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    /**
     * 
     * @param events
     *     The events
     */
    public void setEvents(List<ServerSideEvent> events) {
        this.events = events;
    }

    /**
     * Returns the subclass type, so chain this and withEvents before any inherited with* call.
     */
    public ServerSideRequestBundleEnvelope withEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
        return this;
    }

    public ServerSideRequestBundleEnvelope withEvents(List<ServerSideEvent> events) {
        this.events = events;
        return this;
    }

}
