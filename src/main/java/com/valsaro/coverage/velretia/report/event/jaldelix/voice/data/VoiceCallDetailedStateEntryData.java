/*
 * Describes one detailed call-state entry of a voice call: a call code, a state from a fixed set,
 * and shared event info. Gson maps each field to its snake_case JSON key. The nested enum keeps
 * one string for each state, returns it from toString, and resolves it back through a lookup map
 * built once when the class loads.
 */
package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VoiceCallDetailedStateEntryData implements Serializable {
    @Expose
    @SerializedName("call_code")
    private String callCode;
    /**
     * Serialized through the SerializedName on each enum constant, so the JSON holds strings such
     * as CONNECTED.
     */
    @Expose
    @SerializedName("call_state")
    private CallState callState;
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;

    /**
     * For each constant, the JSON name, the stored value and the Java name are the same text, so
     * Gson output, toString and fromValue all agree. Adding a constant with a different value
     * string would break that match.
     */
    public enum CallState {
        @SerializedName("ATTEMPTING") ATTEMPTING("ATTEMPTING"),
        @SerializedName("ESTABLISHED") ESTABLISHED("ESTABLISHED"),
        @SerializedName("CONNECTED") CONNECTED("CONNECTED"),
        @SerializedName("DISCONNECTING") DISCONNECTING("DISCONNECTING"),
        @SerializedName("HELD") HELD("HELD"),
        @SerializedName("ENDED") ENDED("ENDED"),
        @SerializedName("IDLE") IDLE("IDLE"),
        @SerializedName("INCOMING") INCOMING("INCOMING"),
        @SerializedName("MUTED") MUTED("MUTED"),
        @SerializedName("UNMUTED") UNMUTED("UNMUTED"),
        @SerializedName("CSFB_STARTED") CSFB_STARTED("CSFB_STARTED"),
        @SerializedName("CSFB_SUCCESSFUL") CSFB_SUCCESSFUL("CSFB_SUCCESSFUL"),
        @SerializedName("CSFB_FAILED") CSFB_FAILED("CSFB_FAILED"),
        @SerializedName("SRVCC_STARTED") SRVCC_STARTED("SRVCC_STARTED"),
        @SerializedName("SRVCC_SUCCESSFUL") SRVCC_SUCCESSFUL("SRVCC_SUCCESSFUL"),
        @SerializedName("SRVCC_FAILED") SRVCC_FAILED("SRVCC_FAILED"),
        @SerializedName("ASRVCC_STARTED") ASRVCC_STARTED("ASRVCC_STARTED"),
        @SerializedName("ASRVCC_SUCCESSFUL") ASRVCC_SUCCESSFUL("ASRVCC_SUCCESSFUL"),
        @SerializedName("ASRVCC_FAILED") ASRVCC_FAILED("ASRVCC_FAILED"),
        @SerializedName("EPDG_HO_STARTED") EPDG_HO_STARTED("EPDG_HO_STARTED"),
        @SerializedName("EPDG_HO_SUCCESSFUL") EPDG_HO_SUCCESSFUL("EPDG_HO_SUCCESSFUL"),
        @SerializedName("EPDG_HO_FAILED") EPDG_HO_FAILED("EPDG_HO_FAILED");
        
        /**
         * Filled in the static block from values() and keyed by each constant's value string; only
         * fromValue reads it.
         */
        private static final Map<String, CallState> constants;
        private final String value;

        static {
            constants = new HashMap();
            for (CallState c : values()) {
                constants.put(c.value, c);
            }
        }

        private CallState(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Uses an exact, case-sensitive lookup. fromValue("HELD") returns HELD, while "held" or an
         * unknown string throws IllegalArgumentException carrying that string. A null argument
         * finds no entry in the HashMap and also throws.
         */
        public static CallState fromValue(String value) {
            CallState constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    public String getCallCode() {
        return this.callCode;
    }

    public CallState getCallState() {
        return this.callState;
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public void setCallCode(String callCode) {
        this.callCode = callCode;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }
}
