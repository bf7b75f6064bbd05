package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import yd.a_2;
import yd.c_2;

/**
 * Per-event sharing conditions; frequency has no explicit key, so it is read under the field name.
 */
public class Conditions {

    @a_2
    private Long frequency;

    @c_2("uuid_type")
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
