package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Network type (a TelephonyManager.NETWORK_TYPE_* value) and cell signal level.
 */
public class NetworkInfo {
    @SerializedName("network_type")
    @Expose
    private int networkType;
    @SerializedName("network_strength")
    @Expose
    private String networkStrength;

    public int getNetworkType() {
        return networkType;
    }

    public String getNetworkStrength() {
        return networkStrength;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setNetworkStrength(String networkStrength) {
        this.networkStrength = networkStrength;
    }
}
