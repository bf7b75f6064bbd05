/*
 * Adds an alert_title string to the control-click payload, written by Gson beside the inherited
 * control fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlertClick extends ControlClick
{

    @SerializedName("alert_title")
    @Expose
    private String alertTitle;

    public String getAlertTitle()
    {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle)
    {
        this.alertTitle = alertTitle;
    }

    /**
     * Returns this, not a copy, typed as AlertClick; inherited with* calls return ControlClick, so
     * put this one earlier in a chain.
     */
    public AlertClick withAlertTitle(String alertTitle)
    {
        this.alertTitle = alertTitle;
        return this;
    }

}
