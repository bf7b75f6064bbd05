package com.valsaro.pr.eventcollector.utils;

import android.content.Context;

/**
 * Small SharedPreferences store of the event collector.
 */
public class PrefDB {
    public static final String PREFS_NAME = "com.valsaro.event_collector_prefs";

    public static long getLong(Context context, String key) {
        if (context == null) return 0L;
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        if (context == null) return;
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
