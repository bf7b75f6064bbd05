/*
 * Builds a JSON object holding a marketing cloud id (required) and an optional A/B test id. The
 * builder checks that the id is present, hands one new event to the EventRestructuring singleton,
 * and returns the JSON of a second, separately built event with the same values.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.AdobeInfo;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;
import com.valsaro.pr.analyticssdk.utils.PreConditions;

public class AdobeInfoEvent extends AdobeInfo {

    /**
     * Gson writes the fields inherited from AdobeInfo, and the text is parsed back into a
     * JsonObject tree.
     */
    public JsonObject toJson() {
        String jsonString = new GsonBuilder().create().toJson(this);
        JsonObject jsonObject = (JsonObject) JsonParser.parseString(jsonString);
        return jsonObject;
    }

    public AdobeInfoEvent(Builder builder) {

        setMarketingCloudId(builder.marketingCloudId);
        setAbTestId(builder.abTestId);

    }

    public static class Builder {

        private String marketingCloudId;
        private String abTestId;

        public Builder(String marketingCloudId) {
            this.marketingCloudId = marketingCloudId;
        }

        public Builder abTestId(String abTestId) {
            this.abTestId = abTestId;
            return this;
        }

        public JsonObject build() {
            // Runs before any event is created, so a missing or empty id fails here and nothing is
            // handed off.
            PreConditions.checkStringNotEmpty(marketingCloudId, "Enter Mandatory Field");

            EventRestructuring.getInstance().adobeInfoEvent(new AdobeInfoEvent(this));

            // The returned JSON comes from a new instance, not from the one passed to
            // EventRestructuring above.
            return new AdobeInfoEvent(this).toJson();
        }
    }
}
