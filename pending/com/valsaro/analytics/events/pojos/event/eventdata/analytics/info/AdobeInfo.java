package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * Adobe identifiers nested under adobe_info in AdobeInfoEventData. Both fields are optional
 * strings and are never checked.
 */
public class AdobeInfo {

    @c_2("ab_test_id")
    @a_2
    private String abTestId;
    @c_2("marketing_cloud_id")
    @a_2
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

    public AdobeInfo withAbTestId(String abTestId) {
        this.abTestId = abTestId;
        return this;
    }

    public AdobeInfo withMarketingCloudId(String marketingCloudId) {
        this.marketingCloudId = marketingCloudId;
        return this;
    }

}
