/*
 * Holds the battery module settings that a configuration store loads under the "battery-module"
 * feature: a master enable flag, a timeout name, and four per-record sections. Gson annotations
 * map the fields; the sections use the serialized names chargingStarted, chargingEnded,
 * batteryFull and batteryPerformance. BatteryModule reads the enable flag and timeout name when
 * subscribing, and checks the sections to decide which records to store.
 */
package com.valsaro.coverage.velretia.battery;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@ConfigFeature(feature = "battery-module")
public class BatteryModuleConfig extends BaseConfiguration implements Serializable {

    /**
     * The default has the module disabled and no timeout name, so setEvent keeps its own timeout
     * and does not subscribe the periodic one.
     */
    public static final BatteryModuleConfig DEFAULT_CONFIGURATION = new BatteryModuleConfig(false, BatteryConfiguration.DEFAULT_BATTERY_STARTED_CONFIGURATION, BatteryConfiguration.DEFAULT_BATTERY_ENDED_CONFIGURATION, BatteryConfiguration.DEFAULT_BATTERY_FULL_CONFIGURATION, BatteryConfiguration.DEFAULT_BATTERY_PERFORMANCE_CONFIGURATION);

    /**
     * In setEvent this gates only the periodic timeout subscription; the report timeout is
     * subscribed either way.
     */
    @Expose
    private boolean enabled;

    /**
     * Name looked up through Timeout.getTimeoutForName; it stays null unless set, as in the
     * default.
     */
    @Expose
    private String timeoutType;

    /**
     * Gates charging-start records and the saving of the start level and time.
     */
    @SerializedName("chargingStarted")
    private final BatteryConfiguration batteryStartedConfiguration;

    /**
     * Gates end records written on a charger disconnect.
     */
    @SerializedName("chargingEnded")
    private final BatteryConfiguration batteryEndedConfiguration;

    /**
     * Gates end records written when the battery reaches the full state.
     */
    @SerializedName("batteryFull")
    private final BatteryConfiguration batteryFullConfiguration;

    /**
     * Gates drain periods, both opening and closing them.
     */
    @SerializedName("batteryPerformance")
    private final BatteryConfiguration batteryPerformanceConfiguration;


    /**
     * The timeout name is not a constructor argument and stays null until setTimeoutType is
     * called.
     */
    @SuppressWarnings("WeakerAccess")
    public BatteryModuleConfig(final boolean enabled, final BatteryConfiguration batteryStartedConfiguration, final BatteryConfiguration batteryEndedConfiguration, final BatteryConfiguration batteryFullConfiguration, final BatteryConfiguration batteryPerformanceConfiguration) {
        this.enabled = enabled;
        this.batteryStartedConfiguration = batteryStartedConfiguration;
        this.batteryEndedConfiguration = batteryEndedConfiguration;
        this.batteryFullConfiguration = batteryFullConfiguration;
        this.batteryPerformanceConfiguration = batteryPerformanceConfiguration;
    }


    public BatteryConfiguration getBatteryEndedConfiguration() {
        return batteryEndedConfiguration;
    }


    public BatteryConfiguration getBatteryFullConfiguration() {
        return batteryFullConfiguration;
    }


    public BatteryConfiguration getBatteryPerformanceConfiguration() {
        return batteryPerformanceConfiguration;
    }


    public BatteryConfiguration getBatteryStartedConfiguration() {
        return batteryStartedConfiguration;
    }


    public String getTimeoutType() {
        return timeoutType;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setTimeoutType(String timeoutType) {
        this.timeoutType = timeoutType;
    }

    @Override
    public String toString() {
        return "BatteryConfiguration{" +
                "isEnabled=" + enabled +
                ", batteryStartedConfiguration=" + batteryStartedConfiguration +
                ", batteryEndedConfiguration=" + batteryEndedConfiguration +
                ", batteryFullConfiguration=" + batteryFullConfiguration +
                ", batteryPerformanceConfiguration=" + batteryPerformanceConfiguration +
                '}';
    }
}
