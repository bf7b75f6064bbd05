/*
 * Gson-bound definition of one configured Adobe event: the type string used as its lookup key,
 * whether a campaign id is required, and an optional share condition.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import com.google.gson.annotations.SerializedName;

public class AdobeEvent {
    /**
     * This is the key AdobeConfig.initialize indexes on; entries sharing a type replace one
     * another there.
     */
    @SerializedName("event_type")
    private String eventType;

    @SerializedName("campaign_id_required")
    private Boolean campaignIdRequired;

    @SerializedName("share_condition")
    private ShareCondition shareCondition;

    public void setEventType(String value){
        this.eventType = value;
    }

    public String getEventType(){
        return this.eventType;
    }

    public void setCampaignIdRequired(Boolean require){
        this.campaignIdRequired = require;
    }

    public Boolean getCampaignIdRequired(){
        return this.campaignIdRequired;
    }

    public void setShareCondition(ShareCondition value){
        this.shareCondition = value;
    }

    public ShareCondition getShareCondition(){
        return this.shareCondition;
    }
}
