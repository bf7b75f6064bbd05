/*
 * Pairs two string ids, ab_test_id and marketing_cloud_id, as a nested JSON object;
 * AdobeInfoEventData holds one under the adobe_info key.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdobeInfo {

    @SerializedName("ab_test_id")
    @Expose
    private String abTestId;
    @SerializedName("marketing_cloud_id")
    @Expose
    private String marketingCloudId;

    public String getAbTestId() {
        return abTestId;
    }

    public String getMarketingCloudId() {
        return marketingCloudId;
    }

    public void setAbTestId(String abTestId) {
        this.abTestId = abTestId;
    }

    public void setMarketingCloudId(String marketingCloudId) {
        this.marketingCloudId = marketingCloudId;
    }

    /**
     * Both with methods return this, so the two ids can be set in one chain. Either id may stay
     * null, and is then left out under default Gson settings.
     */
    public AdobeInfo withAbTestId(String abTestId) {
        this.abTestId = abTestId;
        return this;
    }

    public AdobeInfo withMarketingCloudId(String marketingCloudId) {
        this.marketingCloudId = marketingCloudId;
        return this;
    }

}
