package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The voice settings when a call event happened: VoLTE and Wi-Fi calling switches, what the SIM supports, and the Wi-Fi calling preference. JSON keys come from the SerializedName annotations.
 */
public class VoiceCallSettingEntryData implements Serializable {
    @Expose
    @SerializedName("volte")
    private Volte volte;
    @Expose
    @SerializedName("wfc")
    private WFC wFC;
    @Expose
    @SerializedName("sim_volte")
    private SIMVolte sIMVolte;
    @Expose
    @SerializedName("sim_wfc")
    private SIMWFC sIMWFC;
    @Expose
    @SerializedName("wfc_preference")
    private WFCPreference wFCPreference;
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;

    /** VoLTE switch. */
    public enum Volte {
        @SerializedName("ON") ON("ON"),
        @SerializedName("OFF") OFF("OFF");

        private static final Map<String, Volte> constants = new HashMap<>();
        private final String value;

        static {
            for (Volte c : values()) {
                constants.put(c.value, c);
            }
        }

        Volte(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static Volte fromValue(String value) {
            Volte constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    /** Wi-Fi calling switch. */
    public enum WFC {
        @SerializedName("ON") ON("ON"),
        @SerializedName("OFF") OFF("OFF");

        private static final Map<String, WFC> constants = new HashMap<>();
        private final String value;

        static {
            for (WFC c : values()) {
                constants.put(c.value, c);
            }
        }

        WFC(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static WFC fromValue(String value) {
            WFC constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    /** Whether the SIM allows VoLTE. */
    public enum SIMVolte {
        @SerializedName("ENABLED") ENABLED("ENABLED"),
        @SerializedName("DISABLED") DISABLED("DISABLED");

        private static final Map<String, SIMVolte> constants = new HashMap<>();
        private final String value;

        static {
            for (SIMVolte c : values()) {
                constants.put(c.value, c);
            }
        }

        SIMVolte(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static SIMVolte fromValue(String value) {
            SIMVolte constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    /** Whether the SIM allows Wi-Fi calling. */
    public enum SIMWFC {
        @SerializedName("ENABLED") ENABLED("ENABLED"),
        @SerializedName("DISABLED") DISABLED("DISABLED");

        private static final Map<String, SIMWFC> constants = new HashMap<>();
        private final String value;

        static {
            for (SIMWFC c : values()) {
                constants.put(c.value, c);
            }
        }

        SIMWFC(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static SIMWFC fromValue(String value) {
            SIMWFC constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    /** Wi-Fi calling preference; the spellings are the values the OEM intents send. */
    public enum WFCPreference {
        @SerializedName("WIFIPREFFERED") WIFIPREFFERED("WIFIPREFFERED"),
        @SerializedName("CELLULAREPREFERRED") CELLULAREPREFERRED("CELLULAREPREFERRED"),
        @SerializedName("WIFIONLY") WIFIONLY("WIFIONLY");

        private static final Map<String, WFCPreference> constants = new HashMap<>();
        private final String value;

        static {
            for (WFCPreference c : values()) {
                constants.put(c.value, c);
            }
        }

        WFCPreference(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        /** Exact, case-sensitive lookup; an unknown value throws IllegalArgumentException. */
        public static WFCPreference fromValue(String value) {
            WFCPreference constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    public Volte getVolte() {
        return this.volte;
    }

    public void setVolte(Volte volte) {
        this.volte = volte;
    }

    public WFC getWFC() {
        return this.wFC;
    }

    public void setWFC(WFC wFC) {
        this.wFC = wFC;
    }

    public SIMVolte getSIMVolte() {
        return this.sIMVolte;
    }

    public void setSIMVolte(SIMVolte sIMVolte) {
        this.sIMVolte = sIMVolte;
    }

    public SIMWFC getSIMWFC() {
        return this.sIMWFC;
    }

    public void setSIMWFC(SIMWFC sIMWFC) {
        this.sIMWFC = sIMWFC;
    }

    public WFCPreference getWFCPreference() {
        return this.wFCPreference;
    }

    public void setWFCPreference(WFCPreference wFCPreference) {
        this.wFCPreference = wFCPreference;
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }
}
