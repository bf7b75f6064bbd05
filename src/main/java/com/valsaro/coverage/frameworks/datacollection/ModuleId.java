package com.valsaro.coverage.frameworks.datacollection;

/**
 * Identifies a data collection module registered with the {@link Framework}.
 */
public enum ModuleId {
    HS_REPORT_CONFIG,
    HS_REPORT,
    BATTERY,
    BATTERY_BY_APP,
    APP_IDENTIFIER,
    APP_INSTALL,
    APP_LIFECYCLE,
    PERMISSION,
    TIME_ON_SCREEN,
    WIFI_TRAFFIC,
    NETWORK_TRAFFIC,
    NETWORK_TRAFFIC_BY_APP,
    POSTDATA_REPORT,
    ECHO_LOCATE_VOICE,
    ECHO_LOCATE_SCAN,
    ECHO_LOCATE_NR5G,
    NOOP
}
