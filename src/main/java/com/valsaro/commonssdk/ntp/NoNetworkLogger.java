/*
 * Error callback that ignores the throwable's content and only logs a no-network message when the
 * NetworkTime's context reports no connectivity at that moment.
 */
package com.valsaro.commonssdk.ntp;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Consumer;

import net.valleno.PermissionUtils;

public final class NoNetworkLogger implements Consumer<Throwable> {
    public final NetworkTime networkTime;

    public NoNetworkLogger(NetworkTime networkTime) {
        this.networkTime = networkTime;
    }

    @Override
    public void accept(Throwable t) throws Exception {
        if (!PermissionUtils.getInstance(networkTime.context).isConnected()) {
            AsdkLog.v("fetchNetworkTime: NO NETWORK");
        }
    }
}
