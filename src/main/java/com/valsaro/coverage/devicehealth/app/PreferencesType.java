package com.valsaro.coverage.devicehealth.app;

/**
 * The groups of diagnostics preferences; the name prefixes the keys of its group.
 */
public enum PreferencesType {
    CORE,
    WIFI
}
