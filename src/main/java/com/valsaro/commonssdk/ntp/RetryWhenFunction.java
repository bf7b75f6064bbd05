/*
 * Builds the retry control stream: each error is numbered 1 to 3 by zipping it with a range, then
 * mapped to a delay or a final error.
 */
package com.valsaro.commonssdk.ntp;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

public final class RetryWhenFunction implements Function<Observable<Throwable>, Observable<?>> {
        public RetryWhenFunction(NetworkTime networkTime) {
        }

        @Override
        public Observable<?> apply(Observable<Throwable> observable) throws Exception {
            return observable
                    .zipWith(Observable.range(1, 3), new ErrorCountZipper(this))
                    .flatMap(new RetryDelayFunction(this));
        }
    }
