/*
 * Pairs each supported issue code with a display label and maps a raw code back to that label.
 */
package com.valsaro.coverage.frameworks.data.reportissue.model;

public enum ReportIssueErrorType {

    /**
     * Codes are not in declaration order, and 1 and 4 have no constant; lookups go by value, so
     * the order has no effect.
     */
    ERROR_TYPE_CALL_SETUP_FAILURE(2, "Call Setup Failure"),
    ERROR_TYPE_DATA_SESSION_SETUP_FAILURE(3, "Session Setup Failure"),
    ERROR_TYPE_NO_COVERAGE(5, "No Coverage"),
    ERROR_TYPE_ENTER_ROAMING(8, "Enter To Roaming"),
    ERROR_TYPE_WIFI_CALL_SETUP_FAILURE(7, "WiFi Call Setup Failure"),
    ERROR_TYPE_WIFI_CALL_DROP(6, "WiFi Call Drop"),
    ERROR_TYPE_AIRPLANE_MODE_ON(9, "Airplane Mode ON"),
    ERROR_TYPE_AIRPLANE_MODE_OFF(10, "Airplane Mode OFF");

    private static final String UNKNOWN = "Unknown";
    private String description;
    private int value;

    private ReportIssueErrorType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * Scans every constant and returns the matching label, not the constant's name; a code with no
     * match, including a negative one, returns "Unknown".
     */
    public static String getNameByValue(int value) {
        for (ReportIssueErrorType type : ReportIssueErrorType.values()) {
            if (value == type.value) {
                return type.description;
            }
        }
        return UNKNOWN;
    }

    public String getDescription() {
        return this.description;
    }

    public int getValue() {
        return this.value;
    }

}
