/*
 * Gson-serializable setting that pairs an enabled flag with an event type string for battery
 * reporting. Four shared presets cover battery full, charging started, charging ended and battery
 * performance, and all of them start disabled. The constructor is private, so instances come only
 * from those presets or from deserialization, which fills the fields named "enabled" and
 * "event_type".
 */
package com.valsaro.coverage.velretia.battery;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatteryConfiguration implements Serializable {

    private static final boolean BATTERY_CONFIGURATION_DEFAULT = false;
    private static final String BATTERY_FULL_EVENT_TYPE_CONFIGURATION_DEFAULT = "sprint_event.charging.battery_full";
    private static final String BATTERY_STARTED_EVENT_TYPE_CONFIGURATION_DEFAULT = "sprint_event.charging.started";
    private static final String BATTERY_PERFORMANCE_EVENT_TYPE_CONFIGURATION_DEFAULT = "sprint_aggregate_event.battery_performance";
    private static final String BATTERY_ENDED_EVENT_TYPE_CONFIGURATION_DEFAULT = "sprint_event.charging.ended";

    /**
     * These presets are single shared objects, and setEventType mutates them. Changing the event
     * type through one reference changes it for every user of that preset.
     */
    public static final BatteryConfiguration DEFAULT_BATTERY_FULL_CONFIGURATION = new BatteryConfiguration(BATTERY_CONFIGURATION_DEFAULT, BATTERY_FULL_EVENT_TYPE_CONFIGURATION_DEFAULT);
    public static final BatteryConfiguration DEFAULT_BATTERY_STARTED_CONFIGURATION = new BatteryConfiguration(BATTERY_CONFIGURATION_DEFAULT, BATTERY_STARTED_EVENT_TYPE_CONFIGURATION_DEFAULT);
    public static final BatteryConfiguration DEFAULT_BATTERY_ENDED_CONFIGURATION = new BatteryConfiguration(BATTERY_CONFIGURATION_DEFAULT, BATTERY_ENDED_EVENT_TYPE_CONFIGURATION_DEFAULT);
    public static final BatteryConfiguration DEFAULT_BATTERY_PERFORMANCE_CONFIGURATION = new BatteryConfiguration(BATTERY_CONFIGURATION_DEFAULT, BATTERY_PERFORMANCE_EVENT_TYPE_CONFIGURATION_DEFAULT);

    /**
     * There is no setter, so outside deserialization the value stays whatever the constructor
     * gave, which is false for every preset.
     */
    @SerializedName("enabled")
    @Expose
    private final boolean enabled;

    @SerializedName("event_type")
    @Expose
    private String eventType;


    private BatteryConfiguration(boolean enabled, String eventType) {
        this.enabled = enabled;
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }


    public boolean isEnabled() {
        return enabled;
    }


    /**
     * This is the only mutator, so the event type is the one part of a preset that callers can
     * change after construction.
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "BatteryConfiguration{" +
                "isEnabled=" + enabled +
                ", eventType='" + eventType + '\'' +
                '}';
    }

}
