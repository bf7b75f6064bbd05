/*
 * Holds a single advertising opt-out flag for nesting inside AdvertisingInfoEventData.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisingInfo {

    /**
     * Boxed Boolean: null means the opt-out state was not set, which is distinct from false, and
     * default Gson output omits it.
     */
    @SerializedName("advertising_opt_out")
    @Expose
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
