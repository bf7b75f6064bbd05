package com.valsaro.coverage.velretia.network.wifiusage;

/** Whether the Wi-Fi radio is on. */
public enum WifiState {
    ENABLED,
    DISABLED
}
