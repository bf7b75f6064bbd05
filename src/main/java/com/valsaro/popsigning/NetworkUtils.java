package com.valsaro.popsigning;

import android.content.Context;

import net.valleno.PermissionUtils;

/**
 * Connectivity check of the signing SDK.
 */
public final class NetworkUtils {

    private final Context context;

    private NetworkUtils(Context context) {
        this.context = context;
    }

    public static NetworkUtils init(Context context) {
        return new NetworkUtils(context);
    }

    public boolean isConnected() {
        return PermissionUtils.getInstance(context).isNetworkAvailable();
    }
}
