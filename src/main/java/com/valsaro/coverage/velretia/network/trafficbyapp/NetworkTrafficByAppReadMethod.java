package com.valsaro.coverage.velretia.network.trafficbyapp;

/**
 * Where per-app traffic is read from: the kernel network statistics file or the platform's
 * network statistics service. Stored by name.
 */
public enum NetworkTrafficByAppReadMethod {
    NETWORK_STATS_FILE,
    STATS_MANAGER
}
