package com.valsaro.commonssdk.ntp;

import android.util.Pair;

import throwing.functions.ThrowingBiFunction;

public final class ErrorCountZipper implements ThrowingBiFunction<Throwable, Integer, Pair<Throwable, Integer>> {
    public ErrorCountZipper(RetryWhenFunction retryWhenFunction) {
    }

    @Override
    public Pair<Throwable, Integer> apply(Throwable throwable, Integer retryCount) throws Exception {
        // Pairs each error with its attempt number so the delay function can pick the wait.
        return new Pair<>(throwable, retryCount);
    }
}
