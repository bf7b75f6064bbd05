/*
 * Pairs each upstream error with the attempt number it is zipped against, so the delay step sees
 * both the cause and the count.
 */
package com.valsaro.commonssdk.ntp;

import android.util.Pair;

import io.reactivex.functions.BiFunction;

public final class ErrorCountZipper implements BiFunction<Throwable, Integer, Pair<Throwable, Integer>> {
    public ErrorCountZipper(RetryWhenFunction retryWhenFunction) {
    }

    @Override
    public Pair<Throwable, Integer> apply(Throwable throwable, Integer retryCount) throws Exception {
        return new Pair<>(throwable, retryCount);
    }
}
