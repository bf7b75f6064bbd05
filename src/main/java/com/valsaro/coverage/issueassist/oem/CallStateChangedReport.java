/*
 * Builds a call state report from an intent. fromIntent parses the CallCode string into an Integer
 * and falls back to 0 when it cannot. It also stamps a timestamp, taken from the intent or from
 * the current time. getCallState parses the stored state string into CallState on every call, and
 * isValid combines that result with a check on the number.
 */
package com.valsaro.coverage.issueassist.oem;

import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;

import timber.log.Timber;

public final class CallStateChangedReport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String callNumber;
    private String callState;
    private Integer callCode;
    private long intentTimestamp;

    public static CallStateChangedReport fromIntent(Intent intent) {
        Integer callCode;
        String callCodeString = intent.getStringExtra("CallCode");
        // Integer.valueOf throws NumberFormatException both for a missing extra (null) and for
        // text such as "abc". In either case the code becomes 0, so this path never stores null.
        try {
            callCode = Integer.valueOf(callCodeString);
        } catch (NumberFormatException e) {
            Timber.i("Unexpected call code value, returning null", new Object[0]);
            Timber.i("Call code string value = %s", new Object[]{callCodeString});
            callCode = 0;
        }
        String callNumber = intent.getStringExtra("CallNumber");
        String callState = intent.getStringExtra("CallState");
        // If oemIntentTimestamp is absent, the time of parsing is used instead of the time of the
        // event.
        long intentTimestamp = intent.getLongExtra(
                "oemIntentTimestamp", System.currentTimeMillis());
        return new CallStateChangedReport(callNumber, callState, callCode, intentTimestamp);
    }

    public CallStateChangedReport(
            String callNumber,
            String callState,
            Integer callCode,
            long intentTimestamp) {
        this.callNumber = callNumber;
        this.callState = callState;
        this.callCode = callCode;
        this.intentTimestamp = intentTimestamp;
    }

    /**
     * Returns the call code parsed from the intent, or 0 if it could not be parsed.
     */
    public Integer getCallCode() {
        return callCode;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public CallState getCallState() {
        return util.Preconditions.parseEnum(CallState.class, callState, CallState.UNSUPPORTED);
    }

    public long getIntentTimestamp() {
        return intentTimestamp;
    }

    /**
     * Returns false when getCallState yields UNSUPPORTED, and also when callNumber is null or
     * empty. Both conditions must pass for a report to count as valid.
     */
    public boolean isValid() {
        return getCallState() != CallState.UNSUPPORTED
                && !android.text.TextUtils.isEmpty(callNumber);
    }
}
