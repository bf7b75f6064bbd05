/*
 * For each numbered error, decides whether to retry after a delay or to end the chain with that
 * error.
 */
package com.valsaro.commonssdk.ntp;

import android.util.Pair;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public final class RetryDelayFunction implements Function<Pair<Throwable, Integer>, Observable<?>> {
    public RetryDelayFunction(RetryWhenFunction retryWhenFunction) {
    }

    // Gives up on the third attempt, otherwise waits 2^count seconds before retrying.
    @Override
    public Observable<?> apply(Pair<Throwable, Integer> pair) throws Exception {
        int count = pair.second;
        AsdkLog.d("RetryWhen call count %s", String.valueOf(count));
        if (count == 3) {
            return Observable.error(pair.first);
        } else {
            // Count 1 waits 2 seconds and count 2 waits 4; the timer's single emission triggers
            // the resubscription.
            return Observable.timer((long) Math.pow(2, count), TimeUnit.SECONDS);
        }
    }
}
