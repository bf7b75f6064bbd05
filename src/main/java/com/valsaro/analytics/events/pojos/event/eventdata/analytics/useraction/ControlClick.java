/*
 * Adds a control name and an element location to a user action, and serves as the parent of the
 * alert-click and icon-click payloads, which inherit both fields into their JSON. Setters and
 * with* methods write the same two fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ControlClick extends UserAction
{

    @SerializedName("control_name")
    @Expose
    private String controlName;
    @SerializedName("element_location")
    @Expose
    private String elementLocation;

    public String getControlName()
    {
        return controlName;
    }

    public String getElementLocation()
    {
        return elementLocation;
    }

    public void setControlName(String controlName)
    {
        this.controlName = controlName;
    }

    public void setElementLocation(String elementLocation)
    {
        this.elementLocation = elementLocation;
    }

    /**
     * Returns ControlClick, so calling this on a subclass narrows the chain's type; set subclass
     * fields first, or cast, before chaining this.
     */
    public ControlClick withControlName(String controlName)
    {
        this.controlName = controlName;
        return this;
    }

    public ControlClick withElementLocation(String elementLocation)
    {
        this.elementLocation = elementLocation;
        return this;
    }

}
