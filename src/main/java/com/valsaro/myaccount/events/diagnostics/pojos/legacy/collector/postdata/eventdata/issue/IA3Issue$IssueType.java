/*
 * Enum of seven issue type strings, each identical to its constant name. A static map built at
 * class load indexes the constants by their string, so fromValue can resolve an incoming value in
 * one lookup, and toString gives back that string for output.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.legacy.collector.postdata.eventdata.issue;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum IA3Issue$IssueType {

    @SerializedName("DROPPED_CALL")
    DROPPED_CALL("DROPPED_CALL"),
    @SerializedName("FAILED_DATA_SESSION")
    FAILED_DATA_SESSION("FAILED_DATA_SESSION"),
    @SerializedName("FAILED_MESSAGE_SEND")
    FAILED_MESSAGE_SEND("FAILED_MESSAGE_SEND"),
    @SerializedName("COVERAGE_LOSS")
    COVERAGE_LOSS("COVERAGE_LOSS"),
    @SerializedName("SELF_CRASH")
    SELF_CRASH("SELF_CRASH"),
    @SerializedName("APP_CRASH")
    APP_CRASH("APP_CRASH"),
    @SerializedName("SYSTEM_CRASH")
    SYSTEM_CRASH("SYSTEM_CRASH");
    private final String value;
    private final static Map<String, IA3Issue$IssueType> CONSTANTS = new HashMap<String, IA3Issue$IssueType>();

    static {
        for (IA3Issue$IssueType c : values()) {
            // If two constants were ever given the same value, put would keep only the later one,
            // and fromValue could no longer find the earlier one.
            CONSTANTS.put(c.value, c);
        }
    }

    private IA3Issue$IssueType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static IA3Issue$IssueType fromValue(String value) {
        IA3Issue$IssueType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
