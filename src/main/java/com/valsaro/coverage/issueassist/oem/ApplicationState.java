package com.valsaro.coverage.issueassist.oem;

/**
 * Application state from the OEM application-state broadcast. Callers compare ordinals:
 * FOREGROUND must stay 3 and BACKGROUND 4.
 */
public enum ApplicationState {
    START,
    EXITED,
    STOPPED,
    FOREGROUND,
    BACKGROUND,
    UNSUPPORTED
}
