/*
 * Enum for the two method strings AUTO and SPECIFIED, whose wire values match the constant names
 * exactly. Gson reads and writes them through the annotations, and fromValue does the same lookup
 * by hand and rejects anything else.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.oneclickfix.screensettings;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum OneClickFixScreenSettingsReceivedEventData$Method {

    @SerializedName("AUTO")
    AUTO("AUTO"),
    @SerializedName("SPECIFIED")
    SPECIFIED("SPECIFIED");
    private final String value;
    private final static Map<String, OneClickFixScreenSettingsReceivedEventData$Method> CONSTANTS = new HashMap<String, OneClickFixScreenSettingsReceivedEventData$Method>();

    static {
        // The map is built here rather than in the constructor because an enum constructor cannot
        // touch this static map. All constants already exist by the time this block runs.
        for (OneClickFixScreenSettingsReceivedEventData$Method c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private OneClickFixScreenSettingsReceivedEventData$Method(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static OneClickFixScreenSettingsReceivedEventData$Method fromValue(String value) {
        OneClickFixScreenSettingsReceivedEventData$Method constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
