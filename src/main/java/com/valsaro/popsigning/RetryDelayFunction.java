/*
 * Maps each (error, attempt) pair from RetryPairFunction to a timer that triggers the next retry,
 * or to the error itself on the third attempt.
 */
package com.valsaro.popsigning;

import android.util.Pair;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class RetryDelayFunction implements Function {

    public RetryDelayFunction(Object obj) {
    }

    @Override
    public Object apply(Object obj) throws Exception {
        Pair pair = (Pair) obj;
        Integer attempt = (Integer) pair.second;
        AsdkLog.d("RetryWhen call count %d", attempt);
        if (attempt == 3) {
            return Observable.error((Throwable) pair.first);
        }
        // Attempt 1 waits 2 s and attempt 2 waits 4 s.
        return Observable.timer((long) Math.pow(2.0d, attempt.doubleValue()), TimeUnit.SECONDS);
    }
}
