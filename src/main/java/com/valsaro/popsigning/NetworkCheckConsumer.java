/*
 * Runs after the receiver's delayed connectivity check: if NetworkUtils reports a connection, it
 * asks the manager for a refresh, then cancels the manager's pending subscription.
 */
package com.valsaro.popsigning;

import io.reactivex.functions.Consumer;

public class NetworkCheckConsumer implements Consumer {
    public final NetworkTimeManager manager;

    public NetworkCheckConsumer(NetworkTimeManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(Object o) throws Exception {
        NetworkUtils utils = (NetworkUtils) o;
        if (utils.isConnected()) {
            manager.refreshIfStale();
        }
        manager.cancelSubscription();
    }
}
