/*
 * Info event that nests one AdobeInfo object under adobe_info alongside the InfoObjectEvent
 * fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdobeInfoEventData extends InfoObjectEvent {

    @SerializedName("adobe_info")
    @Expose
    private AdobeInfo adobeInfo;

    public AdobeInfo getAdobeInfo() {
        return adobeInfo;
    }

    public void setAdobeInfo(AdobeInfo adobeInfo) {
        this.adobeInfo = adobeInfo;
    }

    /**
     * Returns AdobeInfoEventData, so call it before the inherited with methods, whose return type
     * is InfoObjectEvent.
     */
    public AdobeInfoEventData withAdobeInfo(AdobeInfo adobeInfo) {
        this.adobeInfo = adobeInfo;
        return this;
    }

}
