package com.valsaro.coverage.issueassist.mediasession.model;

import java.util.Locale;

/**
 * The streaming applications whose media sessions are reported.
 */
public enum MediaSessionApplications {
    NETFLIX("com.netflix.mediaclient"),
    YOUTUBE("com.google.android.youtube"),
    FACEBOOK("com.facebook.katana");

    private final String packageName;

    MediaSessionApplications(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Accepts the application name in any case, or its package name.
     *
     * @throws IllegalArgumentException for any other value
     */
    public static MediaSessionApplications fromString(String value) {
        for (MediaSessionApplications app : values()) {
            if (app.packageName.equals(value)) {
                return app;
            }
        }
        return valueOf(value.trim().toUpperCase(Locale.US));
    }
}
