/*
 * Extends LifecycleEvent with three strings: a deeplink destination, a deeplink redirect and an
 * external campaign id. Each is mapped by Gson to its snake_case key and stored exactly as given.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Deeplink extends LifecycleEvent
{

    /**
     * No URL parsing or validation happens here, so any text is accepted and passed on unchanged.
     */
    @SerializedName("deeplink_destination")
    @Expose
    private String deeplinkDestination;
    @SerializedName("deeplink_redirect")
    @Expose
    private String deeplinkRedirect;
    @SerializedName("ext_campaign_id")
    @Expose
    private String extCampaignId;

    /**
     * 
     * @return
     *     The deeplinkDestination
     */
    public String getDeeplinkDestination() {
        return deeplinkDestination;
    }

    /**
     * 
     * @return
     *     The deeplinkRedirect
     */
    public String getDeeplinkRedirect() {
        return deeplinkRedirect;
    }

    /**
     * 
     * @return
     *     The extCampaignId
     */
    public String getExtCampaignId() {
        return extCampaignId;
    }

    /**
     * 
     * @param deeplinkDestination
     *     The deeplink_destination
     */
    public void setDeeplinkDestination(String deeplinkDestination) {
        this.deeplinkDestination = deeplinkDestination;
    }

    /**
     * 
     * @param deeplinkRedirect
     *     The deeplink_redirect
     */
    public void setDeeplinkRedirect(String deeplinkRedirect) {
        this.deeplinkRedirect = deeplinkRedirect;
    }

    /**
     * 
     * @param extCampaignId
     *     The ext_campaign_id
     */
    public void setExtCampaignId(String extCampaignId) {
        this.extCampaignId = extCampaignId;
    }

    /**
     * The chainable setters return Deeplink, so new
     * Deeplink().withDeeplinkDestination(d).withExtCampaignId(c).withComponentId(id) works. After
     * withComponentId the result is typed LifecycleEvent, and the Deeplink methods then need a
     * cast.
     */
    public Deeplink withDeeplinkDestination(String deeplinkDestination) {
        this.deeplinkDestination = deeplinkDestination;
        return this;
    }

    public Deeplink withDeeplinkRedirect(String deeplinkRedirect) {
        this.deeplinkRedirect = deeplinkRedirect;
        return this;
    }

    public Deeplink withExtCampaignId(String extCampaignId) {
        this.extCampaignId = extCampaignId;
        return this;
    }

}
