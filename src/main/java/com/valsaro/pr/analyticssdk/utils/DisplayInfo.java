package com.valsaro.pr.analyticssdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Size of the default display in pixels.
 */
public class DisplayInfo {
    private final DisplayMetrics metrics;

    public DisplayInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    /** Width by height, e.g. "1080x2340". */
    public String getScreenResolution() {
        return String.format(Locale.US, "%dx%d", getScreenWidth(), getScreenHeight());
    }
}
