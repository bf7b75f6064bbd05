/*
 * On each TimeInfo it receives, disposes the NetworkTime's stored subscription if it is still
 * live, then clears the field so a later one can take its place.
 */
package com.valsaro.commonssdk.ntp;

import io.reactivex.functions.Consumer;

public final class DisposeConsumer implements Consumer<TimeInfo> {
    public final NetworkTime networkTime;

    public DisposeConsumer(NetworkTime networkTime) {
        this.networkTime = networkTime;
    }

    @Override
    public void accept(TimeInfo timeInfo) throws Exception {
        if (networkTime.disposable != null && !networkTime.disposable.isDisposed()) {
            networkTime.disposable.dispose();
        }
        networkTime.disposable = null;
    }
}
