package com.valsaro.pr.eventcollector.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceSettings {

    /**
     * True when the user turned off the network-provided (automatic) date and time.
     */
    public static boolean isAutoDateTimeSettingsDisabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1) == 0;
    }
}
