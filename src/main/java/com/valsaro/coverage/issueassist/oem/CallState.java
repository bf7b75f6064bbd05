package com.valsaro.coverage.issueassist.oem;

/**
 * Call state from the OEM detailed-call-state broadcast.
 */
public enum CallState {
    ATTEMPTING,
    INCOMING,
    CONNECTED,
    ENDED,
    UNSUPPORTED
}
