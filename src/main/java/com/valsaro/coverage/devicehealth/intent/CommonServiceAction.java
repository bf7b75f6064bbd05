package com.valsaro.coverage.devicehealth.intent;

import android.content.Context;

/**
 * Work items of the common task service. An intent action is "&lt;package name&gt;.&lt;constant in lower case&gt;", the form that
 * {@code service.intent.EnumIntentService} parses back.
 */
public enum CommonServiceAction {
    UPDATE_CONFIGURATION, INIT, TIME_SET, TIMEZONE_CHANGED;

    public String withPackage(Context context) {
        return context.getPackageName() + "." + name().toLowerCase(java.util.Locale.US);
    }
}
