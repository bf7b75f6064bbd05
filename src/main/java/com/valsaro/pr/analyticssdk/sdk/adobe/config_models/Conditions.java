/*
 * Gson-bound holder for the two values nested inside a share condition, frequency and uuid_type;
 * both are boxed, so absent keys leave them null.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Conditions {

    @Expose
    private Long frequency;

    @SerializedName("uuid_type")
    private String uuidType;

    public void setFrequency(Long frequency) {
        this.frequency = frequency;
    }

    public Long getFrequency() {
        return frequency;
    }

    public void setUuidType(String uuidType) {
        this.uuidType = uuidType;
    }

    public String getUuidType() {
        return uuidType;
    }
}
