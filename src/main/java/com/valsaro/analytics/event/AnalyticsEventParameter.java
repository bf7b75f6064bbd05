package com.valsaro.analytics.event;

import java.util.Locale;

/**
 * Parameter keys of the analytics events the diagnostics SDK reports.
 */
public enum AnalyticsEventParameter {
    DURATION_MS,
    FAIL_STACKTRACE,
    ISSUE_TYPE,
    TEST_NAME;

    public String getParameter() {
        return name().toLowerCase(Locale.US);
    }
}
