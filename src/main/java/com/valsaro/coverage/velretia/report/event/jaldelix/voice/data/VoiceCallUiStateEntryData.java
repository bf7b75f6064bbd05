package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One call state change as shown by the dialer UI. JSON keys come from the SerializedName annotations.
 */
public class VoiceCallUiStateEntryData implements Serializable {
    @Expose
    @SerializedName("ui_call_state")
    private UICallState uICallState;
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;

    /** Call state shown in the dialer UI. */
    public enum UICallState {
        @SerializedName("DIALING") DIALING("DIALING"),
        @SerializedName("RINGING") RINGING("RINGING"),
        @SerializedName("ACTIVE") ACTIVE("ACTIVE"),
        @SerializedName("HOLDING") HOLDING("HOLDING"),
        @SerializedName("DISCONNECTING") DISCONNECTING("DISCONNECTING"),
        @SerializedName("DISCONNECTED") DISCONNECTED("DISCONNECTED"),
        @SerializedName("IDLE") IDLE("IDLE");

        private static final Map<String, UICallState> constants = new HashMap<>();
        private final String value;

        static {
            for (UICallState c : values()) {
                constants.put(c.value, c);
            }
        }

        UICallState(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static UICallState fromValue(String value) {
            UICallState constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    public UICallState getUICallState() {
        return this.uICallState;
    }

    public void setUICallState(UICallState uICallState) {
        this.uICallState = uICallState;
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }
}
