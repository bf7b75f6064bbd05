/*
 * Info event carrying a list of EventParameter entries under the properties key, beside the
 * InfoObjectEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;

public class ExternalDeviceEventData extends InfoObjectEvent {

    @Expose
    private List<EventParameter> properties = null;

    public List<EventParameter> getProperties() {
        return properties;
    }

    /**
     * Keeps the caller's list itself rather than a copy. Passing null clears the list, and default
     * Gson output then omits properties.
     */
    public void setProperties(List<EventParameter> properties) {
        this.properties = properties;
    }

    public ExternalDeviceEventData withProperties(List<EventParameter> properties) {
        this.properties = properties;
        return this;
    }

}
