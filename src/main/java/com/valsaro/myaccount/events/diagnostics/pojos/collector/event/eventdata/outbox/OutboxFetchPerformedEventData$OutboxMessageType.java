/*
 * Enum of the three outbox message types, each tied to the exact string used in JSON. Gson relies
 * on the annotations for reads and writes, and fromValue offers the same string-to-constant lookup
 * for callers holding a raw value.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.outbox;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

/**
 * Outbox message type. Possible values MSGS, 1CF, ALTS.
 *
 */
public enum OutboxFetchPerformedEventData$OutboxMessageType {

    @SerializedName("MSGS")
    MSGS("MSGS"),
    /**
     * A Java name cannot start with a digit, so the constant is _1_CF while the annotation keeps
     * the wire string "1CF". Gson writes "1CF", never "_1_CF".
     */
    @SerializedName("1CF")
    _1_CF("1CF"),
    @SerializedName("ALTS")
    ALTS("ALTS");
    private final String value;
    private final static Map<String, OutboxFetchPerformedEventData$OutboxMessageType> CONSTANTS = new HashMap<String, OutboxFetchPerformedEventData$OutboxMessageType>();

    static {
        for (OutboxFetchPerformedEventData$OutboxMessageType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private OutboxFetchPerformedEventData$OutboxMessageType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static OutboxFetchPerformedEventData$OutboxMessageType fromValue(String value) {
        OutboxFetchPerformedEventData$OutboxMessageType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
