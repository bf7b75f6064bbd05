/*
 * Wraps an application state broadcast taken from an intent. fromIntent copies three string extras
 * into the constructor, and the fields keep those raw strings. The state and termination getters
 * turn them into enums on every call, passing UNSUPPORTED to Preconditions.parseEnum as the
 * default value.
 */
package com.valsaro.coverage.issueassist.oem;

import android.content.Intent;

import util.Preconditions;

import java.io.Serializable;

public final class ApplicationStateChangedReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String state; // ApplicationState
    private String terminationReason; // ApplicationTermReason

    public ApplicationStateChangedReport(String packageName, String state, String terminationReason) {
        this.packageName = packageName;
        this.state = state;
        this.terminationReason = terminationReason;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Parses on each call rather than at construction, so a serialized report carries the string
     * exactly as it was received.
     */
    public ApplicationState getState() {
        return Preconditions.parseEnum(ApplicationState.class, state, ApplicationState.UNSUPPORTED);
    }

    public AppTerminationReason getTerminationReason() {
        return Preconditions.parseEnum(AppTerminationReason.class, terminationReason, AppTerminationReason.UNSUPPORTED);
    }

    /**
     * getStringExtra returns null for any extra the sender left out, and that null is stored
     * unchanged.
     */
    public static ApplicationStateChangedReport fromIntent(Intent intent) {
        String packageName = intent.getStringExtra("ApplicationPackageName");
        String state = intent.getStringExtra("ApplicationState");
        String terminationReason = intent.getStringExtra("ApplicationTermReason");
        return new ApplicationStateChangedReport(packageName,state,terminationReason);
    }
}
