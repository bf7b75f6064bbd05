package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model;

/**
 * Request passed down the Wi-Fi calling chain: switch on, switch off, or only test the state.
 */
public enum WiFiCallingData {
    ON, OFF, TEST
}
