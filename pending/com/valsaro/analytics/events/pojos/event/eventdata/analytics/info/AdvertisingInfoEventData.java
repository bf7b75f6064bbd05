package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * Info event wrapping an AdvertisingInfo under advertising_info. The wrapper and its flag may each
 * be null independently.
 */
public class AdvertisingInfoEventData extends InfoObjectEvent {

    @c_2("advertising_info")
    @a_2
    private AdvertisingInfo advertisingInfo;

    public AdvertisingInfo getAdvertisingInfo() {
        return advertisingInfo;
    }

    public void setAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }

    public AdvertisingInfoEventData withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }

}
