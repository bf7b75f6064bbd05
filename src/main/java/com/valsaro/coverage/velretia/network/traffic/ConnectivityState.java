package com.valsaro.coverage.velretia.network.traffic;

/** The bearer that carries the device's traffic; the ordinal is stored with traffic records. */
public enum ConnectivityState {
    NONE,
    WIFI,
    DATA
}
