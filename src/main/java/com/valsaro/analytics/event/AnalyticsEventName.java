package com.valsaro.analytics.event;

import java.util.Locale;

/**
 * Names of the analytics events the diagnostics SDK reports.
 */
public enum AnalyticsEventName {
    CUSTOMER_CARE_CALL,
    EXTENDED_TESTS_TIME,
    ISSUE_ASSIST_REPORT_DELETED,
    ISSUE_ASSIST_REPORT_SENT,
    SINGLE_TEST_PERFORMED_FAILED;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
