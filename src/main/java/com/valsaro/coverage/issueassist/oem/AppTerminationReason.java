package com.valsaro.coverage.issueassist.oem;

/**
 * Why an app ended, as reported by the OEM application-state broadcast.
 */
public enum AppTerminationReason {
    NORMAL,
    CRASH,
    ANR,
    UNSUPPORTED
}
