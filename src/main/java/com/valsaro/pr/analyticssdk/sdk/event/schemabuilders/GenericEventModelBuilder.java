/*
 * Builds a generic event whose payload is a list of name/value parameters, and either sends it
 * through EventRestructuring under the builder's event type or returns it as JSON.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenericEventModelBuilder extends EventDataWithSession {
    @Expose
    @SerializedName("parameters")
    private List<EventParameter> parameters;

    public GenericEventModelBuilder(Builder builder) {
        // Takes the builder's list as is, without copying it.
        this.parameters = builder.parameters;
    }

    public JsonObject toJson() {
        // Default Gson serializes every non-transient field, inherited ones included, and leaves
        // out nulls. @Expose is not enforced without excludeFieldsWithoutExposeAnnotation, while
        // the list still appears under "parameters".
        Gson gson = new GsonBuilder()
                .create();
        String json = gson.toJson(this);
        return (JsonObject) JsonParser.parseString(json);
    }

    public static class Builder {
        private String eventType;
        private List<EventParameter> parameters;

        //Generic Event constructor
        public Builder(String eventName, Map<String, String> parameters) {
            // Each map entry becomes one EventParameter, in the map's iteration order. An empty
            // map gives an empty list, and a null map throws NullPointerException.
            this.parameters = new ArrayList<>();
            this.eventType = eventName;

            EventParameter eventParameter;
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                eventParameter = new EventParameter();
                eventParameter.setValue(entry.getValue());
                eventParameter.setName(entry.getKey());
                this.parameters.add(eventParameter);
            }
        }

        /**
         * Leaves event type and parameters null, so build would pass a null event type.
         */
        public Builder() {
            //Builder Empty Constructor
        }

        public void build() {
            EventRestructuring.getInstance().genericEvent(eventType, new GenericEventModelBuilder(this));
        }


        public JsonObject returnJsonObject() {
            return new GenericEventModelBuilder(this).toJson();
        }
    }
}
