package com.valsaro.coverage.issueassist.base.service;

import android.content.Context;

/**
 * Work items of the IssueAssist service. An intent action is "&lt;package name&gt;.&lt;constant in lower case&gt;", the form that
 * {@code service.intent.EnumIntentService} parses back.
 */
public enum IssueAssistServiceAction {
    SYSTEM_STARTUP, INITIALIZATION, OEM_INTENT, TIME_SET, SYSTEM_SHUTDOWN;

    public String withPackage(Context context) {
        return context.getPackageName() + "." + name().toLowerCase(java.util.Locale.US);
    }
}
