package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import yd.a_2;

/**
 * Holds an enable flag and conditions, both read under their field names since neither has an
 * explicit key.
 */
public class ShareCondition {

    @a_2
    private Boolean enable;

    @a_2
    private Conditions conditions;

    public void setConditions(Conditions conditions) {
        this.conditions = conditions;
    }

    public Conditions getConditions() {
        return conditions;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Boolean getEnable() {
        return enable;
    }

}
