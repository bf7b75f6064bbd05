/*
 * Marks whether a battery usage entry belongs to foreground or background work. Gson writes each
 * constant as its own name, and fromValue reads it back through a table filled when the class
 * loads.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.aggregate;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum AggregateBatteryUsageEntryData$AppType {

    @SerializedName("FOREGROUND")
    FOREGROUND("FOREGROUND"),
    @SerializedName("BACKGROUND")
    BACKGROUND("BACKGROUND");
    private final String value;
    private final static Map<String, AggregateBatteryUsageEntryData$AppType> CONSTANTS = new HashMap<String, AggregateBatteryUsageEntryData$AppType>();

    static {
        // An enum constructor cannot read a non-constant static field, so each constant is
        // registered here, after every constant exists.
        for (AggregateBatteryUsageEntryData$AppType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private AggregateBatteryUsageEntryData$AppType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public static AggregateBatteryUsageEntryData$AppType fromValue(String value) {
        AggregateBatteryUsageEntryData$AppType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
