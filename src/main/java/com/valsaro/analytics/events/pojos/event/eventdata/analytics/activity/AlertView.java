/*
 * Carries an alert's message and title plus three trigger strings as extra fields on a page-level
 * analytics event, for Gson to write under the snake_case keys shown. Callers fill it through the
 * void setters or through the with methods, which can be chained. Both write the same fields, so
 * the last call for a field wins.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Analytics event for a shown alert. Each field carries a snake_case wire name via SerializedName. All fields
 * start null and no setter checks its input, so any of them may be absent when the event is sent.
 */
public class AlertView extends AnalyticsEventWithPage {

    /**
     * With default Gson settings a field left null is omitted from the JSON rather than written as
     * null. Expose only matters when the Gson instance is built to exclude fields that lack it.
     */
    @SerializedName("alert_message")
    @Expose
    private String alertMessage;
    @SerializedName("alert_title")
    @Expose
    private String alertTitle;
    @SerializedName("trigger_message")
    @Expose
    private String triggerMessage;
    @SerializedName("trigger_source")
    @Expose
    private String triggerSource;
    @SerializedName("trigger_type")
    @Expose
    private String triggerType;

    /**
     * Getters hand back the stored reference with no default, so an unset field reads as null.
     */
    public String getAlertMessage() {
        return alertMessage;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getTriggerMessage() {
        return triggerMessage;
    }

    public String getTriggerSource() {
        return triggerSource;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setTriggerMessage(String triggerMessage) {
        this.triggerMessage = triggerMessage;
    }

    public void setTriggerSource(String triggerSource) {
        this.triggerSource = triggerSource;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Returns this object after the assignment, so calls chain: new
     * AlertView().withAlertTitle(a).withTriggerType(b) yields one AlertView with both fields set.
     */
    public AlertView withAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
        return this;
    }

    public AlertView withAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
        return this;
    }

    public AlertView withTriggerMessage(String triggerMessage) {
        this.triggerMessage = triggerMessage;
        return this;
    }

    public AlertView withTriggerSource(String triggerSource) {
        this.triggerSource = triggerSource;
        return this;
    }

    public AlertView withTriggerType(String triggerType) {
        this.triggerType = triggerType;
        return this;
    }

}
