package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * Holds only the advertising opt-out flag. Because it is boxed, null means the flag is unknown
 * rather than false.
 */
public class AdvertisingInfo {

    @c_2("advertising_opt_out")
    @a_2
    private Boolean advertisingOptOut;

    public Boolean getAdvertisingOptOut() {
        return advertisingOptOut;
    }

    public void setAdvertisingOptOut(Boolean advertisingOptOut) {
        this.advertisingOptOut = advertisingOptOut;
    }

    public AdvertisingInfo withAdvertisingOptOut(Boolean advertisingOptOut) {
        this.advertisingOptOut = advertisingOptOut;
        return this;
    }

}
