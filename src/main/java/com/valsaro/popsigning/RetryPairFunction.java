/*
 * Pairs an upstream error with its attempt number from the zipped range, giving the Pair that
 * RetryDelayFunction reads; the constructor argument is ignored.
 */
package com.valsaro.popsigning;

import android.util.Pair;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.BiFunction;

public class RetryPairFunction implements BiFunction {
    public RetryPairFunction(Object obj) {
    }

    @Override
    public Object apply(Object obj, Object obj2) throws Exception {
        Throwable error = (Throwable) obj;
        Integer attempt = (Integer) obj2;
        AsdkLog.d("RetryWhen call attempt %d", attempt);
        return new Pair(error, attempt);
    }
}
