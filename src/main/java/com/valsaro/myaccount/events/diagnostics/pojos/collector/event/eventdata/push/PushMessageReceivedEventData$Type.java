/*
 * Enum of the same three strings as the outbox message type, here for a push message's type. Each
 * constant carries its wire string, and the static map indexes constants by that string so
 * fromValue can resolve raw input.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.push;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Possible values MSGS, 1CF, ALTS.
 *
 */
public enum PushMessageReceivedEventData$Type {

    @SerializedName("MSGS")
    MSGS("MSGS"),
    @SerializedName("1CF")
    _1_CF("1CF"),
    @SerializedName("ALTS")
    ALTS("ALTS");
    private final String value;
    private final static Map<String, PushMessageReceivedEventData$Type> CONSTANTS = new HashMap<String, PushMessageReceivedEventData$Type>();

    static {
        for (PushMessageReceivedEventData$Type c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private PushMessageReceivedEventData$Type(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static PushMessageReceivedEventData$Type fromValue(String value) {
        // This is a single HashMap lookup, so "1CF" returns _1_CF, while "_1_CF" finds nothing and
        // throws.
        PushMessageReceivedEventData$Type constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
