/*
 * Holds queue statistics for an event payload serialized with Gson. Each field carries
 * @SerializedName for its JSON key and @Expose, so it is included when Gson requires exposure.
 * Plain setters and with-style setters both assign the fields; the with-style ones return this so
 * that calls can be chained. Every field is a boxed type starting at null, and Gson's default
 * settings omit null fields from the output.
 */
package com.valsaro.datacollector.events.pojos.shared.event.eventdata.meta;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QueueStatisticsEventData extends EventDataWithSession {

    /**
     * The JSON key comes from the annotation, so renaming the Java field leaves the wire format
     * unchanged, while editing the annotation changes it.
     */
    @SerializedName("events_aged_out")
    @Expose
    private Long eventsAgedOut;
    @SerializedName("generating_sdk")
    @Expose
    private SoftwareInfo generatingSdk;
    @SerializedName("queue_name")
    @Expose
    private String queueName;
    /**
     * The key keeps its spelling "queue_over_flow"; any reader of the payload has to match it
     * exactly.
     */
    @SerializedName("queue_over_flow")
    @Expose
    private Long queueOverFlow;

    public Long getEventsAgedOut() {
        return eventsAgedOut;
    }

    public SoftwareInfo getGeneratingSdk() {
        return generatingSdk;
    }

    public String getQueueName() {
        return queueName;
    }

    public Long getQueueOverFlow() {
        return queueOverFlow;
    }

    public void setEventsAgedOut(Long eventsAgedOut) {
        this.eventsAgedOut = eventsAgedOut;
    }

    public void setGeneratingSdk(SoftwareInfo generatingSdk) {
        this.generatingSdk = generatingSdk;
    }

    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setQueueOverFlow(Long queueOverFlow) {
        this.queueOverFlow = queueOverFlow;
    }

    /**
     * Each with method mutates this instance and returns it, so a chain builds one object rather
     * than copies.
     */
    public QueueStatisticsEventData withEventsAgedOut(Long eventsAgedOut) {
        this.eventsAgedOut = eventsAgedOut;
        return this;
    }

    public QueueStatisticsEventData withGeneratingSdk(SoftwareInfo generatingSdk) {
        this.generatingSdk = generatingSdk;
        return this;
    }

    public QueueStatisticsEventData withQueueName(String queueName) {
        this.queueName = queueName;
        return this;
    }

    public QueueStatisticsEventData withQueueOverFlow(Long queueOverFlow) {
        this.queueOverFlow = queueOverFlow;
        return this;
    }
}
