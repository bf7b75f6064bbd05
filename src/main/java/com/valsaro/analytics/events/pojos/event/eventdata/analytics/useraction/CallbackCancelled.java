/*
 * Adds an appointment id and a cancel reason to a page-aware analytics event, both as plain
 * strings under snake_case JSON keys. Setters and fluent with* methods write the same two fields;
 * nothing here validates or requires them.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CallbackCancelled extends AnalyticsEventWithPage
{

    @SerializedName("appointment_id")
    @Expose
    private String appointmentId;
    @SerializedName("cancel_reason")
    @Expose
    private String cancelReason;

    public String getAppointmentId()
    {
        return appointmentId;
    }

    public String getCancelReason()
    {
        return cancelReason;
    }

    public void setAppointmentId(String appointmentId)
    {
        this.appointmentId = appointmentId;
    }

    public void setCancelReason(String cancelReason)
    {
        this.cancelReason = cancelReason;
    }

    /**
     * Returns this typed as CallbackCancelled, so the chain stays on this type after this call.
     */
    public CallbackCancelled withAppointmentId(String appointmentId)
    {
        this.appointmentId = appointmentId;
        return this;
    }

    public CallbackCancelled withCancelReason(String cancelReason)
    {
        this.cancelReason = cancelReason;
        return this;
    }

}
