/*
 * Outcomes a test result can hold; each ordinal doubles as the status code.
 */
package com.valsaro.coverage.devicehealth.test.core;

public enum TestStatus {
    NO_RESULT,
    SUCCESS,
    WARNING,
    FAILURE,
    FIXED
}
