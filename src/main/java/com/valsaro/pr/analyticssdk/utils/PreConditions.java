package com.valsaro.pr.analyticssdk.utils;

public final class PreConditions {
    private PreConditions() {
    }

    /** Throws IllegalArgumentException with the message when the value is null or empty. */
    public static String checkStringNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }
}
