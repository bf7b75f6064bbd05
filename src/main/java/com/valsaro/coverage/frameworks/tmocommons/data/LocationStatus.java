package com.valsaro.coverage.frameworks.tmocommons.data;

/**
 * State of the location attached to a report.
 */
public enum LocationStatus {
    LOCATION_READY,
    GOOGLE_PLAY_SERVICES_MISSING,
    LOCATION_OUTDATED,
    PERMISSION_DENIED
}
