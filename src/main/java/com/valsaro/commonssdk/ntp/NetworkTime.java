/*
 * Provides the current time through a singleton backed by a SharedPreferences cache. When
 * AutoDateTimeSettings does not report automatic date and time as disabled, the device clock is
 * taken as it is and recorded. Otherwise requestTime asks the SNTP client for the host's time on
 * an IO thread, retries with growing delays, stores a successful sample, and on final failure
 * falls back to a TimeInfo carrying an exception. Each stored sample pairs wall time with an
 * elapsed-realtime reading, so getCachedTime and getTime can extrapolate the present without more
 * network calls. The constructor starts one request so the cache fills early.
 */
package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.TimeNotAvailableException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableRetryWhen;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.internal.operators.observable.ObservableOnErrorReturn;

import java.util.concurrent.Callable;

import errors.ExceptionFactory;
import io.reactivex.schedulers.Schedulers;

import net.valleno.PermissionUtils;

import app.ntp.AutoDateTimeSettings;
import app.ntp.ClientCache;
import app.ntp.SntpClient;

/**
 * Singleton to manage usage of a Network Time Protocol (NTP) server.
 */
public class NetworkTime {

    /**
     * Shared by both factory methods, which are synchronized on the class; the first call's
     * context stays for the life of the instance.
     */
    public static NetworkTime instance;

    /**
     * getInstanceForHost can replace this after construction, and each request reads it at the
     * moment the request runs.
     */
    public String host;
    public ClientCache sntpClient;
    public Context context;
    /**
     * Read and cleared by DisposeConsumer.
     */
    public Disposable disposable;
    /**
     * Holds the latest sample; it shares one preferences file with HOST_SETTING.
     */
    public final TimeCache cache;

    public NetworkTime(final Context context, final String host) throws ASDKException {
        this.host = host;
        sntpClient = new SntpClient();
        this.context = context;
        // The cache must exist before requestTime runs below, because the device-clock branch
        // saves to it at once.
        cache = new TimeCache(context);

        // Fetch the time once on creation so the cache gets filled; the result is ignored here.
        requestTime()
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<TimeInfo>() {
                    @Override
                    public void accept(TimeInfo timeInfo) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {

                    }
                }, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }


    /**
     * Setting (in the time preferences) that names the NTP server as "host" or "host:port".
     */
    public static final String HOST_SETTING = "com.valsaro.commonssdk_ASDK_NETWORK_TIME_host";

    /**
     * Singleton method, host used is the HOST_SETTING value, time.google.com when unset.
     *
     * @param context the application context
     * @return the NetworkTime instance
     * @throws ASDKException if the context is missing
     */
    public synchronized static NetworkTime getInstance(final Context context) throws ASDKException {
        // With no context the host stays null, but getInstanceForHost checks the context first and
        // throws before it reads the host.
        String host = context == null ? null : context.getSharedPreferences("com.valsaro.commonssdk_ASDK_NETWORK_TIME",
                Context.MODE_PRIVATE).getString(HOST_SETTING, "time.google.com");
        return getInstanceForHost(context, host);
    }

    /**
     * Singleton method
     *
     * @param context the application context
     * @param host    the NPT host to be contacted
     * @return the NetworkTime instance
     * @throws ASDKException if the context or the host is missing
     */
    public synchronized static NetworkTime getInstanceForHost(final Context context, final String host) throws ASDKException {
        final ExceptionFactory exceptionFactory = ExceptionFactory.getInstance();
        if (context == null) {
            throw exceptionFactory.create(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Requires Application Context");
        }

        if (host.isEmpty()) {
            throw exceptionFactory.create(ExceptionCode.MISSING_INPUT, "host need to be passed as parameter");
        }

        if (instance == null) {
            instance = new NetworkTime(context, host);
        } else {//SDK already created, check if host is same, otherwise replace the host and get instance
            // An existing instance keeps its first context and cache; only the host is swapped,
            // and the next request uses the new one.
            if (!instance.host.equals(host)) {
                instance.host = host;
            }
        }
        return instance;
    }



    /**
     * Builds a cold chain, so nothing on the network path runs until subscription, while the
     * device-clock path saves its sample during this call.
     */
    public final Observable<TimeInfo> requestTime()  {
        try {
            // When automatic date and time is not disabled, the device clock is used: it is stored
            // with a zero round-trip time and emitted at once.
            if (!AutoDateTimeSettings.isAutoDateTimeDisabled(context)) {
                long currentTime = System.currentTimeMillis();
                // Recording elapsed realtime with the wall time lets getCachedTime add the time
                // passed since this sample.
                long reference = SystemClock.elapsedRealtime();
                long roundTripTime = 0;
                TimeInfo timeInfo = new TimeInfo(currentTime, reference, roundTripTime);
                cache.saveTimeInfo(timeInfo);
                return new ObservableJust<>(timeInfo);
            }

            Callable<TimeInfo> callable = new Callable<TimeInfo>() {
                @Override
                public TimeInfo call() throws Exception {
                    // With no connectivity the callable throws NO_NETWORK, which goes through the
                    // same retries as a failed SNTP request.
                    if (PermissionUtils.getInstance(context).isConnected()) {
                        TimeInfo timeInfo = sntpClient.requestTime(host);
                        AsdkLog.v("callable sntpClient.requestTimeInfo(host, TIMEOUT), time: %s", (timeInfo != null ? timeInfo : ""));
                        return timeInfo;
                    } else {
                        throw ExceptionFactory.getInstance().create(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                    }
                }
            };
            // RxJava's fromCallable turns a null return into a NullPointerException, so a null
            // SNTP result is retried like any other error.
            Observable<TimeInfo> singleResponse = new ObservableFromCallable<>(callable);
            // The request and its downstream callbacks both run on the IO scheduler.
            Observable<TimeInfo> scheduledResponse = singleResponse
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
            // Retries at most twice, after 2 and then 4 seconds; the third failure goes on as an
            // error to doOnError and then to the fallback.
            Observable<TimeInfo> retriedResponse = new ObservableRetryWhen<>(scheduledResponse, new RetryWhenFunction(NetworkTime.this))
                    .doOnNext(new Consumer<TimeInfo>() {
                        @Override
                        public void accept(TimeInfo timeInfo) throws Exception {
                            // A zero time is not saved and does not unregister the listener, so
                            // the cache keeps its previous sample.
                            if (timeInfo.time != 0) {
                                AsdkLog.v("Time successfully obtained: %s", timeInfo);
                                cache.saveTimeInfo(timeInfo);
                                // Once a real time is stored, the connectivity listener is no
                                // longer needed.
                                PermissionUtils.getInstance(context).unRegisterIntenetChangeListener();
                            }
                        }
                    })
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            AsdkLog.e(throwable, "Time is null register broadcast for future update when network available");
                            //register here
                            if (!PermissionUtils.getInstance(context).isConnected()) {
                                PermissionUtils.getInstance(context).register();
                            }
                        }
                    });

            // Sits after doOnNext, so the fallback reaches the subscriber but is never written to
            // the cache, and the chain completes instead of erroring.
            return new ObservableOnErrorReturn<>(retriedResponse, new Function<Throwable, TimeInfo>() {
                        @Override
                        public TimeInfo apply(Throwable throwable) throws Exception {
                            AsdkLog.e(throwable, "the time couldn't be fetched, returning null");
                            // Reference and round trip are zero; callers can tell this fallback
                            // apart by its exception field.
                            TimeInfo timeInfo = new TimeInfo(System.currentTimeMillis(), 0, 0);
                            if (throwable instanceof NoNetworkException) {
                                timeInfo.exception = (NoNetworkException) throwable;
                            } else {
                                // Any cause other than NoNetworkException, including an SNTP
                                // failure after the retries run out, is reported as
                                // TimeNotAvailableException.
                                timeInfo.exception = new TimeNotAvailableException("Time not available");
                            }
                            return timeInfo;
                        }
                    });


        } catch (ASDKException e) {
            // Reached when an ASDKException escapes while the chain is built; unlike the
            // onErrorReturn fallback, this one carries no exception and is not cached.
            AsdkLog.e(e, "the time couldn't be fetched, returning null");
            TimeInfo timeInfo = new TimeInfo(System.currentTimeMillis(), 0, 0);
            return new ObservableJust<>(timeInfo);
        }
    }

    /**
     * Prefers the cache: with a stored time it emits, lazily on each subscription, the stored
     * sample with its time replaced by the extrapolated present; only an empty cache triggers a
     * request.
     */
    public Observable<TimeInfo> getTime() {
        if (cache.containsTime()) {
            return new ObservableCreate<>(new ObservableOnSubscribe<TimeInfo>() {
                @Override
                public void subscribe(ObservableEmitter<TimeInfo> emitter) throws Exception {
                    // If getCachedTime throws here, the subscriber gets it as onError, because
                    // ObservableCreate catches exceptions thrown from subscribe.
                    long time = getCachedTime();
                    TimeInfo saveTime = cache.getTimeInfo();
                    // timeReference and roundTripTime still describe the original sample, not the
                    // present.
                    saveTime.time = time;
                    emitter.onNext(saveTime);
                }
            });
        } else {
            return requestTime();
        }
    }


    /**
     * Synchronous; while the device clock is used it skips the cache entirely, otherwise it
     * extrapolates from the stored sample.
     */
    public long getCachedTime() throws ASDKException {
        if (!AutoDateTimeSettings.isAutoDateTimeDisabled(context)) {
            return System.currentTimeMillis();
        }

        AsdkLog.v("getCachedTime -> getCurrentTimeFromNetwork()");
        AsdkLog.v("getCachedTime directly from preferences and calculate current time -> getCachedTime()");
        TimeInfo savedTime = cache.getTimeInfo();
        long netNtpTimeStamp = savedTime.time;
        long referenceTimeStamp = savedTime.timeReference;
        long elapsedNow = SystemClock.elapsedRealtime();
        if (netNtpTimeStamp != 0 && elapsedNow >= referenceTimeStamp) {
            // Elapsed realtime since the sample, added to the sampled time. Example: time
            // 1,000,000 taken at reference 5,000; now elapsed is 65,000, so the result is
            // 1,060,000. A reference later than now, such as after a reboot, counts as no time.
            return (netNtpTimeStamp + (elapsedNow - referenceTimeStamp));
        } else {
            // Covers an empty cache, where getTimeInfo yields zeros, and a reference later than
            // the current elapsed realtime.
            throw ExceptionFactory.getInstance().create(ExceptionCode.TIME_NOT_AVAILABLE, "No Time Available from cache");
        }
    }

    @Keep
    public long getNetworkUpdatedNetworkTime() throws ASDKException {
        if (cache.containsTime()) {
            return getCachedTime();
        } else {
            // A null result makes saveTimeInfo throw.
            TimeInfo info = sntpClient.requestTime(host);
            // A successful network sample is saved here, so later calls take the cache branch.
            cache.saveTimeInfo(info);
            return info.time;
        }
    }


    /**
     * Stores one sample as three longs under fixed keys in a private preferences file; all writes
     * reuse a single editor created at construction.
     */
    public static class TimeCache {
        public SharedPreferences preferences;
        public SharedPreferences.Editor editor;

        public TimeCache(final Context context) throws ASDKException {
            ExceptionFactory exceptionFactory = ExceptionFactory.getInstance();
            if (context == null) {
                throw exceptionFactory.create(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Requires Application Context");
            }
            preferences = context.getSharedPreferences("com.valsaro.commonssdk_ASDK_NETWORK_TIME", Context.MODE_PRIVATE);
            if (preferences == null) {
                throw new IllegalStateException("unable to fetch SharedPreferences");
            }
            // This one editor serves every save, and each save sets all three keys before
            // committing.
            editor = preferences.edit();
        }


        public boolean containsTime() {
            AsdkLog.v("containsTime()");
            // A stored time of zero or less counts as empty, which matches getCachedTime's zero
            // check.
            boolean equalOrGreater = preferences.contains("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedTime") && preferences.getLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedTime", 0) > 0;
            return equalOrGreater;
        }

        public TimeInfo getTimeInfo() {
            AsdkLog.v("getTimeInfo()");
            // Missing keys read as zero, so an empty cache yields a TimeInfo of all zeros.
            long netNtpTimeStamp = preferences.getLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedTime", 0);
            long preExistingNtpElapsedRealtime = preferences.getLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedElapsedTime", 0);
            long preExistingNtpserverRoundTripTime = preferences.getLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedRoundTripTime", 0);

            return new TimeInfo(netNtpTimeStamp, preExistingNtpElapsedRealtime, preExistingNtpserverRoundTripTime);
        }


        public void saveTimeInfo(final TimeInfo timeInfo) throws ASDKException {
            AsdkLog.v("saveOrUpdateTimeInfo()");
            if (timeInfo == null) {
                throw ExceptionFactory.getInstance().create(ExceptionCode.MISSING_INPUT, "TimeInfo object is mandatory");
            }
            editor.putLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedTime", timeInfo.time);
            editor.putLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedElapsedTime", timeInfo.timeReference);
            editor.putLong("com.valsaro.commonssdk_ASDK_NETWORK_TIME_recordedRoundTripTime", timeInfo.roundTripTime);
            // commit writes synchronously on the calling thread, so a following containsTime sees
            // the new sample.
            editor.commit();

        }
    }

}
