package com.valsaro.coverage.velretia.network.wifiusage;

/** Whether the device is connected to a Wi-Fi access point. */
public enum WifiConnectionState {
    CONNECTED,
    DISCONNECTED
}
