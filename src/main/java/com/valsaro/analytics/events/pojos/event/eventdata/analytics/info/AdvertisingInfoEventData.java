/*
 * Info event that nests one AdvertisingInfo under the advertising_info key beside the
 * InfoObjectEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisingInfoEventData extends InfoObjectEvent {

    @SerializedName("advertising_info")
    @Expose
    private AdvertisingInfo advertisingInfo;

    public AdvertisingInfo getAdvertisingInfo() {
        return advertisingInfo;
    }

    public void setAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
    }

    /**
     * Chain this first: new AdvertisingInfoEventData().withAdvertisingInfo(a).withComponentId(c)
     * compiles, but the reverse order does not, because withComponentId returns InfoObjectEvent.
     */
    public AdvertisingInfoEventData withAdvertisingInfo(AdvertisingInfo advertisingInfo) {
        this.advertisingInfo = advertisingInfo;
        return this;
    }

}
