/*
 * Base event for joining a store's waiting line, carrying the line-entry UUID, in-store wait time,
 * visit reason and store identity under Gson keys. Unlike StoreAppointmentEvent it extends
 * AnalyticsEvent rather than AnalyticsEventWithPage, so whatever the latter adds is not part of
 * this event. StoreGetInLineOutcome extends it and adds result fields, so keys added here must not
 * clash with keys declared there.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * StoreGetInLineEvent Analytics Event
 * <br><br>
 * <b>It contains the following information:</b>
 * <br><b>getinline_uuid</b>
 * <br><b>in_store_wait_time</b>
 * <br><b>reason_for_visit</b>
 * <br><b>store_identity</b> Object describing store info
 */
public class StoreGetInLineEvent
    extends AnalyticsEvent
{

    /**
     * The getter and setter names repeat "get" because the field itself starts with getinline;
     * renaming the field does not change the JSON key, which comes from the annotation.
     */
    @SerializedName("getinline_uuid")
    @Expose
    private String getinlineUuid;
    /**
     * Separate from getinline_wait_time in StoreGetInLineOutcome; both are free-text strings under
     * different keys, and nothing keeps them consistent.
     */
    @SerializedName("in_store_wait_time")
    @Expose
    private String inStoreWaitTime;
    @SerializedName("reason_for_visit")
    @Expose
    private String reasonForVisit;
    /**
     * Written as a nested object under store_identity; the reference is stored as passed.
     */
    @SerializedName("store_identity")
    @Expose
    private StoreIdentity storeIdentity;

    public String getGetinlineUuid() {
        return getinlineUuid;
    }

    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public StoreIdentity getStoreIdentity() {
        return storeIdentity;
    }

    public void setGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
    }

    public void setInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    public StoreGetInLineEvent withGetinlineUuid(String getinlineUuid) {
        this.getinlineUuid = getinlineUuid;
        return this;
    }

    public StoreGetInLineEvent withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public StoreGetInLineEvent withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    /**
     * Returns StoreGetInLineEvent, so on an outcome instance the subclass with* calls have to come
     * earlier in the chain.
     */
    public StoreGetInLineEvent withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

}
