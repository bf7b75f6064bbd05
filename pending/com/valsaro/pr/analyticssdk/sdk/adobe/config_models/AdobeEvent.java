package com.valsaro.pr.analyticssdk.sdk.adobe.config_models;

import yd.c_2;

/**
 * One configured event type and its sharing rules, read from JSON.
 */
public class AdobeEvent {
    @c_2("event_type")
    private String eventType;

    @c_2("campaign_id_required")
    private Boolean campaignIdRequired;

    @c_2("share_condition")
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

    /**
     * May be null when the key is absent; callers that unbox it throw.
     */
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
