package com.valsaro.coverage.devicehealth.diagnostic;

/**
 * How a diagnostic run was started: shown to the user, in the background, or for a chosen set of
 * tests.
 */
public enum DiagnosticMode {
    FOREGROUND,
    BACKGROUND,
    SELECTIVE;

    /**
     * The mode with the given name, ignoring case; an unknown name throws IllegalArgumentException.
     */
    public static DiagnosticMode getValue(String name) {
        return valueOf(name.toUpperCase(java.util.Locale.US));
    }
}
