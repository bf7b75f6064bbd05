/*
 * Holds the outcome of one Wi-Fi calling check: the check status, the observed WifiCallingState,
 * and free-text preference and reason strings that toString prints quoted.
 */
package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model;

import android.content.ComponentName;

public class WifiCallingResult {

    public enum WifiCallingState {
        ON, OFF, NULL, UNKNOWN
    }

    public WfcCheckStatus  testStatus;
    public WifiCallingState wifiCallingState;

    public String reason;
    public String preference;

    /**
     * The constructor does not set this field, so it stays null until a caller assigns it, and
     * toString then prints "componentName=null".
     */
    public ComponentName componentName;

    public WifiCallingResult(WfcCheckStatus testStatus, WifiCallingState wifiCallingState,
        String preference, String reason) {
        this.testStatus = testStatus;
        this.wifiCallingState = wifiCallingState;
        this.preference = preference;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "WifiCallingResult{"
            + "testStatus=" + testStatus
            + ", wifiCallingState=" + wifiCallingState
            + ", reason='" + reason + '\''
            + ", preference='" + preference + '\''
            + ", componentName=" + componentName
            + '}';
    }
}
