package com.valsaro.coverage.devicehealth.test.impl.battery;

import android.os.BatteryManager;

/**
 * Power source reported in {@link BatteryManager#EXTRA_PLUGGED}, with the name sent in results.
 */
public enum PowerSourceEnum {
    POWER_SOURCE_BATTERY(0, "battery"),
    POWER_SOURCE_AC(BatteryManager.BATTERY_PLUGGED_AC, "ac"),
    POWER_SOURCE_USB(BatteryManager.BATTERY_PLUGGED_USB, "usb"),
    POWER_SOURCE_WIRELESS(BatteryManager.BATTERY_PLUGGED_WIRELESS, "wireless"),
    POWER_SOURCE_DOCK(BatteryManager.BATTERY_PLUGGED_DOCK, "dock");

    private final int value;
    private final String name;

    PowerSourceEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Name of the source with the given EXTRA_PLUGGED value; an unknown value counts as battery. */
    public static String getNameForValue(int value) {
        for (PowerSourceEnum source : values()) {
            if (source.value == value) {
                return source.name;
            }
        }
        return POWER_SOURCE_BATTERY.name;
    }
}
