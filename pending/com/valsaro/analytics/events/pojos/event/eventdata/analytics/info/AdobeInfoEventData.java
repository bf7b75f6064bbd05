package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * Info event wrapping a single AdobeInfo. A null adobeInfo leaves the nested object unset.
 */
public class AdobeInfoEventData extends InfoObjectEvent {

    @c_2("adobe_info")
    @a_2
    private AdobeInfo adobeInfo;

    public AdobeInfo getAdobeInfo() {
        return adobeInfo;
    }

    public void setAdobeInfo(AdobeInfo adobeInfo) {
        this.adobeInfo = adobeInfo;
    }

    public AdobeInfoEventData withAdobeInfo(AdobeInfo adobeInfo) {
        this.adobeInfo = adobeInfo;
        return this;
    }

}
