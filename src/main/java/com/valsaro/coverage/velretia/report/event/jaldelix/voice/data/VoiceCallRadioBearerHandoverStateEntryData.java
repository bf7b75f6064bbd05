package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One radio bearer handover event of a call. JSON keys come from the SerializedName annotations.
 */
public class VoiceCallRadioBearerHandoverStateEntryData implements Serializable {
    @Expose
    @SerializedName("call_code")
    private String callCode;
    @Expose
    @SerializedName("radio_bearer_handover_state")
    private RadioBearerHandoverState radioBearerHandoverState;
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;

    /** Handover phase; INTER is between radio technologies, INTRA within one. */
    public enum RadioBearerHandoverState {
        @SerializedName("INTER_HO_STARTED") INTER_HO_STARTED("INTER_HO_STARTED"),
        @SerializedName("INTER_HO_SUCCESSFUL") INTER_HO_SUCCESSFUL("INTER_HO_SUCCESSFUL"),
        @SerializedName("INTER_HO_FAILED") INTER_HO_FAILED("INTER_HO_FAILED"),
        @SerializedName("INTRA_HO_STARTED") INTRA_HO_STARTED("INTRA_HO_STARTED"),
        @SerializedName("INTRA_HO_SUCCESSFUL") INTRA_HO_SUCCESSFUL("INTRA_HO_SUCCESSFUL"),
        @SerializedName("INTRA_HO_FAILED") INTRA_HO_FAILED("INTRA_HO_FAILED");

        private static final Map<String, RadioBearerHandoverState> constants = new HashMap<>();
        private final String value;

        static {
            for (RadioBearerHandoverState c : values()) {
                constants.put(c.value, c);
            }
        }

        RadioBearerHandoverState(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static RadioBearerHandoverState fromValue(String value) {
            RadioBearerHandoverState constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    public String getCallCode() {
        return this.callCode;
    }

    public void setCallCode(String callCode) {
        this.callCode = callCode;
    }

    public RadioBearerHandoverState getRadioBearerHandoverState() {
        return this.radioBearerHandoverState;
    }

    public void setRadioBearerHandoverState(RadioBearerHandoverState radioBearerHandoverState) {
        this.radioBearerHandoverState = radioBearerHandoverState;
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }
}
