/*
 * Base event for in-store appointment flows, carrying wait time, visit reason, appointment UUID
 * and store identity under snake_case Gson keys next to the AnalyticsEventWithPage fields.
 * StoreAppointmentOutcome extends it, so every key declared here also appears in outcome events. A
 * key added here must not repeat one declared in the subclass, because Gson rejects a class
 * hierarchy that declares two fields with the same JSON name.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * StoreAppointmentEvent Analytics Event
 * <br><br>
 * <b>It contains the following information:</b>
 * <br><b>in_store_wait_time</b>
 * <br><b>reason_for_visit</b>
 * <br><b>store_appt_uuid</b>
 * <br><b>store_identity</b> Object describing store info
 */
public class StoreAppointmentEvent
    extends AnalyticsEventWithPage
{

    /**
     * Stored as free text; no unit is fixed and nothing parses or validates it.
     */
    @SerializedName("in_store_wait_time")
    @Expose
    private String inStoreWaitTime;
    @SerializedName("reason_for_visit")
    @Expose
    private String reasonForVisit;
    @SerializedName("store_appt_uuid")
    @Expose
    private String storeApptUuid;
    /**
     * Written as a nested object under store_identity; the setter keeps the caller's reference.
     */
    @SerializedName("store_identity")
    @Expose
    private StoreIdentity storeIdentity;

    public String getInStoreWaitTime() {
        return inStoreWaitTime;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public String getStoreApptUuid() {
        return storeApptUuid;
    }

    public StoreIdentity getStoreIdentity() {
        return storeIdentity;
    }

    public void setInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
    }

    public void setStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    /**
     * These with* methods return StoreAppointmentEvent, so on a StoreAppointmentOutcome the chain
     * loses the subclass type after one of them: call the subclass's with* methods first, e.g.
     * withDuration(5L).withReasonForVisit("x"), because the reverse order does not compile.
     */
    public StoreAppointmentEvent withInStoreWaitTime(String inStoreWaitTime) {
        this.inStoreWaitTime = inStoreWaitTime;
        return this;
    }

    public StoreAppointmentEvent withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointmentEvent withStoreApptUuid(String storeApptUuid) {
        this.storeApptUuid = storeApptUuid;
        return this;
    }

    public StoreAppointmentEvent withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

}
