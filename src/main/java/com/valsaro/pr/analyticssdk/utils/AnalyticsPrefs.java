package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;

/**
 * First and last launch times of the host app, kept in the SDK's preferences; 0 when unknown or
 * before the SDK has a context.
 */
public final class AnalyticsPrefs {
    private static final String FILE = "com.valsaro.pr.analyticssdk.prefs";
    private static final String FIRST_LAUNCH = "first_launch_time";
    private static final String LAST_LAUNCH = "last_launch_time";

    private AnalyticsPrefs() {
    }

    public static long getFirstLaunchTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(FIRST_LAUNCH, 0L);
    }

    public static long getLastLaunchTime() {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(LAST_LAUNCH, 0L);
    }

    public static void saveFirstLaunchTime() {
        save(FIRST_LAUNCH);
    }

    public static void saveLastLaunchTime() {
        save(LAST_LAUNCH);
    }

    private static void save(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putLong(key, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences prefs() {
        Context context = TmoAnalyticsSdk.getContext();
        return context == null ? null : context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
