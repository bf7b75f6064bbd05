/*
 * Gson-bound share_condition object of an AdobeEvent: an enable flag and a nested Conditions, both
 * left null when their JSON keys are absent.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.google.gson.annotations.Expose;

public class ShareCondition {

    @Expose
    private Boolean enable;

    @Expose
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
