/*
 * Enum whose two constants stand for the string values "1" and "2". Gson uses the annotations for
 * the mapping, and fromValue does the same string lookup for raw input.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.legacy.collector.postdata.eventdata.activetest;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum ActiveTest$TestType {

    @SerializedName("1")
    _1("1"),
    @SerializedName("2")
    _2("2");
    private final String value;
    private final static Map<String, ActiveTest$TestType> CONSTANTS = new HashMap<String, ActiveTest$TestType>();

    static {
        for (ActiveTest$TestType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ActiveTest$TestType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * Only the exact strings "1" and "2" match, so " 1", "01" or null throw
     * IllegalArgumentException.
     */
    public static ActiveTest$TestType fromValue(String value) {
        ActiveTest$TestType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
