package com.valsaro.datsdk.networkauth;

import android.content.Context;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.datsdk.kiss.SuccessTask;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Base for auth steps that need a Context, holding it for network time lookups.
 */
public abstract class ContextAuthBase extends SuccessTask {
    public final Context context;

    public ContextAuthBase(Context context) {
        this.context = context;
    }

    // Returns the current time as given by NetworkTime; failures are passed on to the caller.
    public final long getNetworkTime() throws ASDKException {
        // Uses the cached network time so reported timestamps do not follow the device clock.
        return NetworkTime.getInstance(context).getCachedTime();
    }
}
