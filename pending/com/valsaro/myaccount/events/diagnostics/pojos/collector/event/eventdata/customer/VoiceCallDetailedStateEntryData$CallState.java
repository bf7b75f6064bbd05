package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import yd.c_2;

/**
 * Call states as sent on the wire, where each string equals its constant name. The started,
 * successful and failed triples come in groups for CSFB, SRVCC, ASRVCC and EPDG_HO. A new constant
 * needs a unique string, or it will overwrite an existing entry in CONSTANTS.
 */
public enum VoiceCallDetailedStateEntryData$CallState {

    @c_2("ATTEMPTING")
    ATTEMPTING("ATTEMPTING"),
    @c_2("ESTABLISHED")
    ESTABLISHED("ESTABLISHED"),
    @c_2("CONNECTED")
    CONNECTED("CONNECTED"),
    @c_2("DISCONNECTING")
    DISCONNECTING("DISCONNECTING"),
    @c_2("HELD")
    HELD("HELD"),
    @c_2("ENDED")
    ENDED("ENDED"),
    @c_2("IDLE")
    IDLE("IDLE"),
    @c_2("INCOMING")
    INCOMING("INCOMING"),
    @c_2("MUTED")
    MUTED("MUTED"),
    @c_2("UNMUTED")
    UNMUTED("UNMUTED"),
    @c_2("CSFB_STARTED")
    CSFB_STARTED("CSFB_STARTED"),
    @c_2("CSFB_SUCCESSFUL")
    CSFB_SUCCESSFUL("CSFB_SUCCESSFUL"),
    @c_2("CSFB_FAILED")
    CSFB_FAILED("CSFB_FAILED"),
    @c_2("SRVCC_STARTED")
    SRVCC_STARTED("SRVCC_STARTED"),
    @c_2("SRVCC_SUCCESSFUL")
    SRVCC_SUCCESSFUL("SRVCC_SUCCESSFUL"),
    @c_2("SRVCC_FAILED")
    SRVCC_FAILED("SRVCC_FAILED"),
    @c_2("ASRVCC_STARTED")
    ASRVCC_STARTED("ASRVCC_STARTED"),
    @c_2("ASRVCC_SUCCESSFUL")
    ASRVCC_SUCCESSFUL("ASRVCC_SUCCESSFUL"),
    @c_2("ASRVCC_FAILED")
    ASRVCC_FAILED("ASRVCC_FAILED"),
    @c_2("EPDG_HO_STARTED")
    EPDG_HO_STARTED("EPDG_HO_STARTED"),
    @c_2("EPDG_HO_SUCCESSFUL")
    EPDG_HO_SUCCESSFUL("EPDG_HO_SUCCESSFUL"),
    @c_2("EPDG_HO_FAILED")
    EPDG_HO_FAILED("EPDG_HO_FAILED");

    /**
     * The map is declared before value, but the static block still runs after all constants are
     * built, so this order has no effect.
     */
    private final static Map<String, VoiceCallDetailedStateEntryData$CallState> CONSTANTS = new HashMap<String, VoiceCallDetailedStateEntryData$CallState>();
    private final String value;

    static {
        // The array is taken once and then walked by index. The result is the same as a for-each
        // over values().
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
     * The match is exact and case-sensitive. Any string outside the twenty-two listed states,
     * including null, throws IllegalArgumentException rather than returning null.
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
