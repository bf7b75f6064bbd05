package com.valsaro.pr.analyticssdk.utils;

import java.util.Date;

public final class AnalyticsCalendar {
    private AnalyticsCalendar() {
    }

    /** The date of a time in milliseconds since the epoch; null for a null time. */
    public static Date date(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
