/*
 * Records an attempt to cancel an in-store appointment: whether it succeeded, a cancellation
 * reason and a separate failure reason, identifiers for the lead, transaction and store, and the
 * appointment time as text. It extends AnalyticsEventWithPage, so Gson writes these keys together
 * with the inherited ones in one JSON object. Values go in through setters or with* methods that
 * return this. Nothing ties the fields together, so any combination, such as a fail reason
 * alongside a true success flag, is stored and serialized as given.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.StoreIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreAppointmentCancelled
    extends AnalyticsEventWithPage
{

    /**
     * Independent of cancellationSuccess; setting either one does not clear or change the other.
     */
    @SerializedName("cancellation_fail_reason")
    @Expose
    private String cancellationFailReason;
    @SerializedName("cancellation_reason")
    @Expose
    private String cancellationReason;
    /**
     * Boxed so that null, meaning not reported and omitted by Gson by default, is distinct from an
     * explicit false.
     */
    @SerializedName("cancellation_success")
    @Expose
    private Boolean cancellationSuccess;
    @SerializedName("lead_id")
    @Expose
    private String leadId;
    /**
     * reason_for_visit and store_identity use the same keys as in StoreAppointmentEvent, but this
     * class does not extend it, so the two events match on these keys only because the annotation
     * strings are the same and must be kept identical by hand.
     */
    @SerializedName("reason_for_visit")
    @Expose
    private String reasonForVisit;
    /**
     * Kept as a String, not a Date, so Gson writes it verbatim and no date format applies; the
     * caller decides the textual format.
     */
    @SerializedName("store_appt_datetime")
    @Expose
    private String storeApptDatetime;
    @SerializedName("store_appt_trans_id")
    @Expose
    private String storeApptTransId;
    /**
     * Serialized by Gson as a nested JSON object under store_identity, using StoreIdentity's own
     * field annotations; the setter stores the reference it receives.
     */
    @SerializedName("store_identity")
    @Expose
    private StoreIdentity storeIdentity;

    public String getCancellationFailReason() {
        return cancellationFailReason;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public Boolean getCancellationSuccess() {
        return cancellationSuccess;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }

    public String getStoreApptDatetime() {
        return storeApptDatetime;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public StoreIdentity getStoreIdentity() {
        return storeIdentity;
    }

    public void setCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public void setCancellationSuccess(Boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public void setReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
    }

    public void setStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
    }

    public void setStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
    }

    public void setStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
    }

    /**
     * Every with* method assigns like its setter and returns this, so a whole cancellation can be
     * built in one chained expression.
     */
    public StoreAppointmentCancelled withCancellationFailReason(String cancellationFailReason) {
        this.cancellationFailReason = cancellationFailReason;
        return this;
    }

    public StoreAppointmentCancelled withCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
        return this;
    }

    public StoreAppointmentCancelled withCancellationSuccess(Boolean cancellationSuccess) {
        this.cancellationSuccess = cancellationSuccess;
        return this;
    }

    public StoreAppointmentCancelled withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreAppointmentCancelled withReasonForVisit(String reasonForVisit) {
        this.reasonForVisit = reasonForVisit;
        return this;
    }

    public StoreAppointmentCancelled withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreAppointmentCancelled withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

    public StoreAppointmentCancelled withStoreIdentity(StoreIdentity storeIdentity) {
        this.storeIdentity = storeIdentity;
        return this;
    }

}
