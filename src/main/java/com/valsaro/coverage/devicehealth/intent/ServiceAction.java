package com.valsaro.coverage.devicehealth.intent;

import android.content.Context;

/**
 * Work items of the device-health task queue. An intent action is "&lt;package name&gt;.&lt;constant in lower case&gt;", the form that
 * {@code service.intent.EnumIntentService} parses back.
 */
public enum ServiceAction {
    SYSTEM_STARTUP, TIME_SET, SEND_REPORTS, CUSTOMER_CARE_CALL, CLEAR_SIM_BOUND_DATA, APP_INSTALLED, APP_REMOVED, APP_UPDATED, INITIALIZE_APP_TRACKER;

    public String withPackage(Context context) {
        return context.getPackageName() + "." + name().toLowerCase(java.util.Locale.US);
    }
}
