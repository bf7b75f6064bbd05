/*
 * Enum holding the two outcome strings SUCCESS and FAIL with their JSON forms. Each value is
 * registered in a lookup map at class load, and fromValue maps a string back to its constant.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.outbox;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum OutboxFetchPerformedEventData$Result {

    @SerializedName("SUCCESS")
    SUCCESS("SUCCESS"),
    @SerializedName("FAIL")
    FAIL("FAIL");
    private final String value;
    private final static Map<String, OutboxFetchPerformedEventData$Result> CONSTANTS = new HashMap<String, OutboxFetchPerformedEventData$Result>();

    static {
        for (OutboxFetchPerformedEventData$Result c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private OutboxFetchPerformedEventData$Result(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * The lookup is case-sensitive, so "success" or null finds no entry and throws
     * IllegalArgumentException with the input as its message. Gson, by contrast, yields null for
     * an unknown enum string.
     */
    public static OutboxFetchPerformedEventData$Result fromValue(String value) {
        OutboxFetchPerformedEventData$Result constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
