/*
 * Holds one snapshot of location, roaming, VoLTE, Wi-Fi, SIM, connectivity and cell readings in
 * public mutable fields, and compares snapshots by value. equals and hashCode both run over the
 * same fields through the commons-lang builders, and toString prints the neighbor list through
 * TextUtils.join. VolteState converts between its constants and their integer codes through a
 * lookup table built once, when the enum class loads. EnvironmentPersister stores the whole object
 * as one JSON column and reads it back.
 */
package com.valsaro.coverage.issueassist.base.commons;

import android.text.TextUtils;

import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Snapshot of radio, roaming, Wi-Fi and cell state at one moment, deserialized or filled in by
 * environment.EnvironmentProvider.
 */
public final class Environment implements Serializable {
    public LocationInfo locationInfo;

    /**
     * The roaming and Wi-Fi flags are kept as Strings, so equals compares their exact text rather
     * than a boolean meaning.
     */
    public String roamingVoice;

    public String roamingNetwork;

    public String dataRoamingEnabled;

    public String roamingData;

    public VolteState volteState;

    public String wifiActive;

    /**
     * An int, so a snapshot that never set it holds 0.
     */
    public int wifiSignalStrength;

    public String simState;

    public int connectivityType;

    public int networkType;

    public BaseCell primaryCell;

    /**
     * May be null; toString and hashCode treat null the same as an empty list.
     */
    public List<BaseCell> neighborCells;

    /**
     * Part of equality, so two snapshots with identical readings but different timestamps are
     * unequal.
     */
    public String timestamp;

    public Environment() {
    }

    /**
     * Each constant carries a fixed code: ENABLED is 0, DISABLED is 1 and UNSUPPORTED is -1.
     */
    public enum VolteState {
        ENABLED(0),
        DISABLED(1),
        UNSUPPORTED(-1);

        private int value;

        VolteState(int value) {
            this.value = value;
        }

        /**
         * Sized to the number of constants, which is three.
         */
        private static final Map<Integer, VolteState> values = new HashMap<>(
                VolteState.values().length);

        static {
            // Static initializers run after the enum constants exist, so every constant is present
            // here and keyed by its code.
            for (VolteState volteState : VolteState.values())
                values.put(volteState.getValue(), volteState);
        }

        /**
         * Looks up the table built above, so get(1) returns DISABLED and any other code, such as
         * get(2), returns null.
         */
        public static VolteState get(int value) {
            return values.get(value);
        }

        public int getValue() {
            return value;
        }
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    @Override
    public String toString() {
        // The neighbor cells are joined with ", ", so a null list prints as nothing between the
        // brackets.
        return "environment [" + "locationInfo=" + locationInfo +
                ", roamingVoice=" + roamingVoice +
                ", roamingNetwork=" + roamingNetwork +
                ", dataRoamingEnabled=" + dataRoamingEnabled +
                ", roamingData=" + roamingData +
                ", volteState=" + volteState +
                ", wifiActive=" + wifiActive +
                ", wifiSignalStrength=" + wifiSignalStrength +
                ", simState=" + simState +
                ", connectivityType=" + connectivityType +
                ", networkType=" + networkType +
                ", primaryCell=" + primaryCell +
                ", neighborCells=" + TextUtils.join(", ", neighborCells != null ? neighborCells : new ArrayList<BaseCell>()) +
                ", timestamp=" + timestamp + ']';
    }

    /**
     * getClass matching rejects any other type. The fields are then appended one by one, and
     * EqualsBuilder stops comparing as soon as one pair differs.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if (obj == null)
            return false;

        if (getClass() != obj.getClass())
            return false;

        Environment other = (Environment) obj;

        EqualsBuilder builder = new EqualsBuilder();

        builder.append(locationInfo, other.locationInfo);
        builder.append(roamingVoice, other.roamingVoice);
        builder.append(roamingNetwork, other.roamingNetwork);
        builder.append(dataRoamingEnabled, other.dataRoamingEnabled);
        builder.append(roamingData, other.roamingData);
        builder.append(volteState, other.volteState);
        builder.append(wifiActive, other.wifiActive);
        // Primitive fields are compared by value; object fields go through equals, and a null
        // matches only another null.
        builder.append(wifiSignalStrength, other.wifiSignalStrength);
        builder.append(simState, other.simState);
        builder.append(connectivityType, other.connectivityType);
        builder.append(networkType, other.networkType);
        builder.append(primaryCell, other.primaryCell);
        // Compared through List.equals, so the same cells in a different order make the snapshots
        // unequal.
        builder.append(neighborCells, other.neighborCells);
        builder.append(timestamp, other.timestamp);

        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();

        builder.append(locationInfo);
        builder.append(roamingVoice);
        builder.append(roamingNetwork);
        builder.append(dataRoamingEnabled);
        builder.append(roamingData);
        // A null volteState is skipped, since equals accepts a null volteState.
        if (volteState != null)
            builder.append(volteState.getValue());
        builder.append(wifiActive);
        builder.append(wifiSignalStrength);
        builder.append(simState);
        builder.append(connectivityType);
        builder.append(networkType);
        builder.append(primaryCell);
        builder.append(timestamp);

        // A null neighborCells is treated as an empty list, as in toString.
        if (neighborCells != null && neighborCells.size() > 0) {
            // The cells are appended in list order, which matches the order-sensitive list
            // comparison in equals.
            for (BaseCell c : neighborCells)
                builder.append(c);
        }

        return builder.toHashCode();
    }
}
