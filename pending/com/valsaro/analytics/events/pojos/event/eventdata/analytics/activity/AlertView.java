package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import yd.a_2;
import yd.c_2;

/**
 * Analytics event for a shown alert. Each field carries a snake_case wire name via c_2. All fields
 * start null and no setter checks its input, so any of them may be absent when the event is sent.
 */
public class AlertView extends AnalyticsEventWithPage {

    @c_2("alert_message")
    @a_2
    private String alertMessage;
    @c_2("alert_title")
    @a_2
    private String alertTitle;
    @c_2("trigger_message")
    @a_2
    private String triggerMessage;
    @c_2("trigger_source")
    @a_2
    private String triggerSource;
    @c_2("trigger_type")
    @a_2
    private String triggerType;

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
     * The with* methods assign the same field as the matching setter and return this, so calls can
     * be chained. Mixing the two styles on one instance just overwrites the field.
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
