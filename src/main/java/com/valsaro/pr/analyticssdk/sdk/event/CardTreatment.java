package com.valsaro.pr.analyticssdk.sdk.event;

/**
 * The campaign that the card being reported belongs to; events built next carry it.
 */
public final class CardTreatment {
    private static final CardTreatment INSTANCE = new CardTreatment();
    private volatile String campaignId;

    private CardTreatment() {
    }

    public static CardTreatment getInstance() {
        return INSTANCE;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
