/*
 * Enumerates the states a voice call can pass through. These run from attempting and connecting,
 * through hold and mute changes, to the start, success and failure steps of CSFB, SRVCC, ASRVCC
 * and EPDG handovers. Each constant's wire name equals its Java name, so Gson output, toString and
 * the fromValue lookup all use the same uppercase string. The lookup table is filled from values()
 * when the class loads.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum VoiceCallDetailedStateEntryData$CallState {

    @SerializedName("ATTEMPTING")
    ATTEMPTING("ATTEMPTING"),
    @SerializedName("ESTABLISHED")
    ESTABLISHED("ESTABLISHED"),
    @SerializedName("CONNECTED")
    CONNECTED("CONNECTED"),
    @SerializedName("DISCONNECTING")
    DISCONNECTING("DISCONNECTING"),
    @SerializedName("HELD")
    HELD("HELD"),
    @SerializedName("ENDED")
    ENDED("ENDED"),
    @SerializedName("IDLE")
    IDLE("IDLE"),
    @SerializedName("INCOMING")
    INCOMING("INCOMING"),
    @SerializedName("MUTED")
    MUTED("MUTED"),
    @SerializedName("UNMUTED")
    UNMUTED("UNMUTED"),
    @SerializedName("CSFB_STARTED")
    CSFB_STARTED("CSFB_STARTED"),
    @SerializedName("CSFB_SUCCESSFUL")
    CSFB_SUCCESSFUL("CSFB_SUCCESSFUL"),
    @SerializedName("CSFB_FAILED")
    CSFB_FAILED("CSFB_FAILED"),
    @SerializedName("SRVCC_STARTED")
    SRVCC_STARTED("SRVCC_STARTED"),
    @SerializedName("SRVCC_SUCCESSFUL")
    SRVCC_SUCCESSFUL("SRVCC_SUCCESSFUL"),
    @SerializedName("SRVCC_FAILED")
    SRVCC_FAILED("SRVCC_FAILED"),
    @SerializedName("ASRVCC_STARTED")
    ASRVCC_STARTED("ASRVCC_STARTED"),
    @SerializedName("ASRVCC_SUCCESSFUL")
    ASRVCC_SUCCESSFUL("ASRVCC_SUCCESSFUL"),
    @SerializedName("ASRVCC_FAILED")
    ASRVCC_FAILED("ASRVCC_FAILED"),
    @SerializedName("EPDG_HO_STARTED")
    EPDG_HO_STARTED("EPDG_HO_STARTED"),
    @SerializedName("EPDG_HO_SUCCESSFUL")
    EPDG_HO_SUCCESSFUL("EPDG_HO_SUCCESSFUL"),
    @SerializedName("EPDG_HO_FAILED")
    EPDG_HO_FAILED("EPDG_HO_FAILED");

    /**
     * Declared before the static block so that it already holds an empty map when the loop runs;
     * static initializers execute in source order, after the constants.
     */
    private final static Map<String, VoiceCallDetailedStateEntryData$CallState> CONSTANTS = new HashMap<String, VoiceCallDetailedStateEntryData$CallState>();
    private final String value;

    static {
        // values() returns a fresh copy of the constant array on each call, so it is fetched once
        // and indexed; all 22 states end up in the map.
        VoiceCallDetailedStateEntryData$CallState[] states = values();
        int count = states.length;

        for (int i = 0; i < count; ++i) {
            VoiceCallDetailedStateEntryData$CallState c = states[i];
            CONSTANTS.put(c.value, c);
        }

    }

    private VoiceCallDetailedStateEntryData$CallState(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    /**
     * A miss, including a null argument, throws IllegalArgumentException whose message is the
     * rejected string.
     */
    public static VoiceCallDetailedStateEntryData$CallState fromValue(String value) {
        VoiceCallDetailedStateEntryData$CallState constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
