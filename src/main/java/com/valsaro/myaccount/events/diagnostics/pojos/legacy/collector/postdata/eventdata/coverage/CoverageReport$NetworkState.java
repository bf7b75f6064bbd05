/*
 * Enum of six network state strings, "0" through "5", each held by a constant with an underscore
 * prefix because Java names cannot begin with a digit. The annotations let Gson map those strings
 * directly, and fromValue offers the same lookup for raw input.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.legacy.collector.postdata.eventdata.coverage;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum CoverageReport$NetworkState {

    @SerializedName("0")
    _0("0"),
    @SerializedName("1")
    _1("1"),
    @SerializedName("2")
    _2("2"),
    @SerializedName("3")
    _3("3"),
    @SerializedName("4")
    _4("4"),
    @SerializedName("5")
    _5("5");
    private final String value;
    private final static Map<String, CoverageReport$NetworkState> CONSTANTS = new HashMap<String, CoverageReport$NetworkState>();

    static {
        for (CoverageReport$NetworkState c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private CoverageReport$NetworkState(String value) {
        this.value = value;
    }

    /**
     * Returns "3" for _3 rather than the constant name "_3", so fromValue(_3.toString()) gets _3
     * back.
     */
    @Override
    public String toString() {
        return this.value;
    }

    public static CoverageReport$NetworkState fromValue(String value) {
        CoverageReport$NetworkState constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
