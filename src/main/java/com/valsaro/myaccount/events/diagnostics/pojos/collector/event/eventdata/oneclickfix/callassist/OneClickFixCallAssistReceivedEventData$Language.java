/*
 * Maps the two language codes "en" and "es" to enum constants. Gson uses the annotations for this,
 * and callers holding a raw string use fromValue. toString hands back the same code, so
 * fromValue(x.toString()) returns x.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.oneclickfix.callassist;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum OneClickFixCallAssistReceivedEventData$Language {

    @SerializedName("en")
    EN("en"),
    @SerializedName("es")
    ES("es");
    private final String value;
    /**
     * Filled once in the static block below from each constant's value, and afterwards only read
     * by fromValue.
     */
    private final static Map<String, OneClickFixCallAssistReceivedEventData$Language> CONSTANTS = new HashMap<String, OneClickFixCallAssistReceivedEventData$Language>();

    static {
        for (OneClickFixCallAssistReceivedEventData$Language c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private OneClickFixCallAssistReceivedEventData$Language(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static OneClickFixCallAssistReceivedEventData$Language fromValue(String value) {
        OneClickFixCallAssistReceivedEventData$Language constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
