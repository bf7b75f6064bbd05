/*
 * On each connectivity broadcast, schedules a check three seconds later that runs
 * NetworkCheckConsumer against the shared NetworkTimeManager, replacing any check still pending.
 */
package com.valsaro.popsigning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Receiver that re-checks the network time when connectivity changes.
 */
@Deprecated
public class NetworkTimeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        // Creates the shared manager from the broadcast context on first use.
        if (NetworkTimeManager.instance == null)
            NetworkTimeManager.instance = new NetworkTimeManager(context);

        NetworkTimeManager timeManager = NetworkTimeManager.instance;
        synchronized (timeManager) {
            // Cancelling the earlier check means that in a burst of broadcasts only the last one's
            // check runs.
            if (timeManager.timeSubscription != null) {
                timeManager.cancelSubscription();
            }
            // NetworkUtils is created now, while its connection state is read by the consumer
            // after the delay on the io scheduler.
            timeManager.timeSubscription = Observable.just(NetworkUtils.init(timeManager.context))
                    .subscribeOn(Schedulers.io())
                    .delay(3L, TimeUnit.SECONDS)
                    .subscribe(new NetworkCheckConsumer(timeManager), Functions.ON_ERROR_MISSING,
                            Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }
    }
}
