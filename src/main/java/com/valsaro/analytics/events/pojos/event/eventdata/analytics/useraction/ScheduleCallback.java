/*
 * Holds the data for a callback scheduling event and maps each field to a snake_case JSON key
 * through Gson annotations, alongside whatever AnalyticsEventWithPage contributes. Callers fill it
 * through plain setters or through the with* methods, which assign the same fields but return this
 * so calls can be chained. No method checks or transforms its input: every value, null included,
 * is stored as given and read back unchanged.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScheduleCallback
    extends AnalyticsEventWithPage
{

    @SerializedName("appointment_id")
    @Expose
    private String appointmentId;
    @SerializedName("call_topic")
    @Expose
    private String callTopic;
    /**
     * Boxed Boolean rather than boolean, so three states exist: null means the outcome was never
     * set, which Gson leaves out of the JSON under its default of not writing nulls, while false
     * is written explicitly.
     */
    @SerializedName("schedule_success")
    @Expose
    private Boolean scheduleSuccess;
    @SerializedName("scheduled_msisdn")
    @Expose
    private String scheduledMsisdn;
    /**
     * Unlike the String datetimes in the store appointment events, this is a Date, so its JSON
     * text depends on the date format configured on the Gson instance that serializes it.
     */
    @SerializedName("selected_slot")
    @Expose
    private Date selectedSlot;
    /**
     * Starts as null, the same as the default, so the key is absent until a list is set; the
     * setter keeps the caller's list reference, so changes made to that list afterwards appear in
     * the serialized event.
     */
    @SerializedName("presented_time_slots")
    @Expose
    private List<Date> presentedTimeSlots = null;

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getCallTopic() {
        return callTopic;
    }

    public List<Date> getPresentedTimeSlots() {
        return presentedTimeSlots;
    }

    public Boolean getScheduleSuccess() {
        return scheduleSuccess;
    }

    public String getScheduledMsisdn() {
        return scheduledMsisdn;
    }

    public Date getSelectedSlot() {
        return selectedSlot;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public void setCallTopic(String callTopic) {
        this.callTopic = callTopic;
    }

    public void setPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
    }

    public void setScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
    }

    public void setScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
    }

    public void setSelectedSlot(Date selectedSlot) {
        this.selectedSlot = selectedSlot;
    }

    /**
     * Each with* method assigns exactly like its setter and returns this, e.g. new
     * ScheduleCallback().withCallTopic("t").withScheduleSuccess(true) fills two fields in one
     * expression.
     */
    public ScheduleCallback withAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
        return this;
    }

    public ScheduleCallback withCallTopic(String callTopic) {
        this.callTopic = callTopic;
        return this;
    }

    public ScheduleCallback withPresentedTimeSlots(List<Date> presentedTimeSlots) {
        this.presentedTimeSlots = presentedTimeSlots;
        return this;
    }

    public ScheduleCallback withScheduleSuccess(Boolean scheduleSuccess) {
        this.scheduleSuccess = scheduleSuccess;
        return this;
    }

    public ScheduleCallback withScheduledMsisdn(String scheduledMsisdn) {
        this.scheduledMsisdn = scheduledMsisdn;
        return this;
    }

    public ScheduleCallback withSelectedSlot(Date selectedSlot) {
        this.selectedSlot = selectedSlot;
        return this;
    }

}
