/*
 * Extends StoreAppointmentEvent with the result of an appointment booking attempt: success flag,
 * failure reason, duration, lead and transaction ids and appointment time. Gson serializes this
 * class and its superclasses into one flat JSON object, so these keys sit beside
 * in_store_wait_time, reason_for_visit, store_appt_uuid and store_identity. The with* methods here
 * return StoreAppointmentOutcome while the inherited ones return StoreAppointmentEvent, so a chain
 * that mixes them must call these first.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreAppointmentOutcome
    extends StoreAppointmentEvent
{

    @Expose
    private Long duration;
    @SerializedName("lead_id")
    @Expose
    private String leadId;
    @SerializedName("store_appt_datetime")
    @Expose
    private String storeApptDatetime;
    @SerializedName("store_appt_fail_reason")
    @Expose
    private String storeApptFailReason;
    /**
     * Boxed Boolean: null means the outcome was not reported, which differs from false; it is not
     * checked against storeApptFailReason.
     */
    @SerializedName("store_appt_success")
    @Expose
    private Boolean storeApptSuccess;
    @SerializedName("store_appt_trans_id")
    @Expose
    private String storeApptTransId;

    public Long getDuration() {
        return duration;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getStoreApptDatetime() {
        return storeApptDatetime;
    }

    public String getStoreApptFailReason() {
        return storeApptFailReason;
    }

    public Boolean getStoreApptSuccess() {
        return storeApptSuccess;
    }

    public String getStoreApptTransId() {
        return storeApptTransId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public void setStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
    }

    public void setStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
    }

    public void setStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
    }

    public void setStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
    }

    /**
     * Returns the subclass type, so it can lead a chain such as new
     * StoreAppointmentOutcome().withDuration(1200L).withStoreApptSuccess(true).withStoreApptUuid("u"),
     * where only the last call switches to the superclass type.
     */
    public StoreAppointmentOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreAppointmentOutcome withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptDatetime(String storeApptDatetime) {
        this.storeApptDatetime = storeApptDatetime;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptFailReason(String storeApptFailReason) {
        this.storeApptFailReason = storeApptFailReason;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptSuccess(Boolean storeApptSuccess) {
        this.storeApptSuccess = storeApptSuccess;
        return this;
    }

    public StoreAppointmentOutcome withStoreApptTransId(String storeApptTransId) {
        this.storeApptTransId = storeApptTransId;
        return this;
    }

}
