/*
 * Enum for the two direction strings IN and OUT, matched exactly as written. The static block
 * indexes each constant by its value at class load, so fromValue can turn a raw string into a
 * constant or reject it.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.legacy.collector.postdata.eventdata.calls;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum IAPostCallReport$CallDirection {

    @SerializedName("IN")
    IN("IN"),
    @SerializedName("OUT")
    OUT("OUT");
    private final String value;
    private final static Map<String, IAPostCallReport$CallDirection> CONSTANTS = new HashMap<String, IAPostCallReport$CallDirection>();

    static {
        for (IAPostCallReport$CallDirection c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private IAPostCallReport$CallDirection(String value) {
        this.value = value;
    }

    /**
     * Returns the value field, which here equals the constant name, so the output matches what
     * Gson writes.
     */
    @Override
    public String toString() {
        return this.value;
    }

    public static IAPostCallReport$CallDirection fromValue(String value) {
        IAPostCallReport$CallDirection constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
