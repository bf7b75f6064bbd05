/*
 * Obtains a network time and keeps it in Prefs as a pair: recordedTime and recordedElapsedTime,
 * the elapsedRealtime at which it was stored. fetchNetworkTime runs NtpTimeCallable on its own
 * thread with up to three tries. On a failure while offline it registers a NetworkTimeReceiver for
 * connectivity broadcasts. That receiver later calls refreshIfStale and cancelSubscription on the
 * shared static instance through NetworkCheckConsumer. isAutoTimeOff reports whether the device
 * clock follows automatic time and time zone.
 */
package com.valsaro.popsigning;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static android.provider.Settings.Global.AUTO_TIME;
import static android.provider.Settings.Global.AUTO_TIME_ZONE;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;

import io.reactivex.functions.Consumer;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;
import io.reactivex.internal.operators.observable.ObservableRetryWhen;
import io.reactivex.Observable;

import java.util.concurrent.Executors;

@Deprecated()
public final class NetworkTimeManager {
    /**
     * Shared manager used by NetworkTimeReceiver, which creates it from the broadcast context when
     * it is still null.
     */
    public static NetworkTimeManager instance;
    public Context context;
    public Prefs prefs;
    public Disposable timeSubscription;
    /**
     * Currently registered connectivity receiver, or null; registerConnectivityReceiver replaces
     * it and a successful fetch unregisters and clears it.
     */
    public NetworkTimeReceiver receiver;


    public NetworkTimeManager(Context context) {
        this.context = context;
        this.prefs = new Prefs(context);
    }



    /**
     * Unregisters any previous receiver before registering a new one, so the manager keeps a
     * single registration; with a null context nothing is registered.
     */
    public static void registerConnectivityReceiver(NetworkTimeManager timeInstance) {

        if (timeInstance.context != null) {
            if (timeInstance.receiver != null) {
                // IllegalArgumentException means the old receiver was already unregistered.
                try {
                    timeInstance.context.unregisterReceiver(timeInstance.receiver);
                } catch (IllegalArgumentException e) {
                }
            }
            timeInstance.receiver = new NetworkTimeReceiver();
            IntentFilter filter = new IntentFilter(CONNECTIVITY_ACTION);
            timeInstance.context.registerReceiver(timeInstance.receiver, filter);
        }
    }

    /**
     * Locks the same monitor as the synchronized block in NetworkTimeReceiver, so a refresh and a
     * receiver update don't interleave.
     */
    public synchronized void refreshIfStale() {

            long elapsedTime = this.prefs.preferences.getLong("recordedElapsedTime", 0L);
            long elapsedNow = SystemClock.elapsedRealtime();
            // Skips the fetch only when the stored elapsed time is within 20 ms of now, e.g.
            // stored 5000 and now 5012; with nothing stored, the default 0 almost never matches.
            if (Math.abs(elapsedTime - elapsedNow) < 20) {
                return;
            }
        Disposable subscription = fetchNetworkTime();
        if (subscription != null) {
            if (subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    public final Disposable fetchNetworkTime() {
        NtpTimeCallable<Long>  networkTimeCall = new NtpTimeCallable<>();
        // In RxJava 2 a null return from the callable reaches the stream as an error, so a failed
        // NTP exchange takes the retry path below.
        ObservableFromCallable netResult = new ObservableFromCallable<>(networkTimeCall);
        // Each call subscribes on a new single-thread executor, so the blocking socket work stays
        // off the caller's thread.
        Observable scheduleThread = netResult.subscribeOn(Schedulers.from(Executors.newSingleThreadExecutor()));
        Function network = new Function() {
            @Override
            public Object apply(Object o) throws Exception {
                Observable errors = (Observable) o;
                AsdkLog.d("RetryWhen call");
                // pairs each error with its attempt number, then delays or gives up
                return errors.zipWith(Observable.range(1, 3), new RetryPairFunction(this)).flatMap(new RetryDelayFunction(this));
            }
        };
        // Together with RetryPairFunction and RetryDelayFunction this tries up to three times,
        // waiting 2 s after the first failure and 4 s after the second.
        ObservableRetryWhen retries = new ObservableRetryWhen<>(scheduleThread, network);
        // Turns the last error into a TimeResult carrying it, so the consumer below sees failures
        // as values rather than through onError.
        ObservableOnErrorReturn results = new ObservableOnErrorReturn<>(retries, new Function() {
            @Override
            public Object apply(Object error) throws Exception {
                return new TimeResult(new Exception((Throwable) error));
            }
        });
        Consumer<Object> executeResult = new Consumer<Object>() {

            @Override
            public void accept(Object execRet) throws Exception {
                TimeResult<Long> result = (TimeResult) execRet;

                if (result.error == null) { //Network call successful
                    long ntpResult = result.value;
                    if (ntpResult != 0) {
                        AsdkLog.d("Got Network timeManager %s", ntpResult);
                        // The wall time and the elapsedRealtime are stored as a pair; readers add
                        // the realtime elapsed since then to the stored time.
                        prefs.editor.putLong("recordedTime", ntpResult);
                        prefs.editor.commit();
                        prefs.editor.putLong("recordedElapsedTime", SystemClock.elapsedRealtime());
                        prefs.editor.commit();
                        // After a successful fetch the connectivity receiver is no longer needed,
                        // so it is unregistered and dropped.
                        if (receiver != null && context != null) {
                            try {
                                context.unregisterReceiver(receiver);
                            } catch (IllegalArgumentException e) {
                            }
                            receiver = null;
                        }
                    } else { //Network call not successful
                        registerConnectivityReceiver(NetworkTimeManager.this);


                    }

                } else { //Network time fetch failed
                    NetworkUtils networkUtils = NetworkUtils.init(context);
                    // A new receiver is registered only when offline; when connected, no further
                    // fetch is scheduled here.
                    if (!networkUtils.isConnected()) {
                        registerConnectivityReceiver(NetworkTimeManager.this);
                    }
                }
            }
        };
        return results.subscribe(executeResult, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    public final void cancelSubscription() {
            // Can be called repeatedly: a null subscription returns at once, and an already
            // disposed one is only cleared.
            if (this.timeSubscription == null) {
                return;
            }
            if (!this.timeSubscription.isDisposed())
                this.timeSubscription.dispose();

            this.timeSubscription = null;
       }

    public boolean isAutoTimeOff() {

        // Returns true when either setting is not 1; a missing setting reads as -1 and so counts
        // as off.
        return Settings.Global.getInt(this.context.getContentResolver(), AUTO_TIME, -1) != 1 || Settings.Global.getInt(this.context.getContentResolver(), AUTO_TIME_ZONE, -1) != 1;
    }
}
