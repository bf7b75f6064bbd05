package com.valsaro.commonssdk.ntp;

import reactive.AsyncSingle;

import throwing.functions.ThrowingFunction;

public final class RetryWhenFunction implements ThrowingFunction<AsyncSingle<Throwable>, AsyncSingle<?>> {
        public RetryWhenFunction(NetworkTime networkTime) {
        }

        @Override
        public AsyncSingle<?> apply(AsyncSingle<Throwable> observable) throws Exception {
            // range(1, 3) gives 1, 2, 3. With zip, at most three errors are handled before the
            // sequence ends.
            return observable
                    .zipWith(AsyncSingle.range(1, 3), new ErrorCountZipper(this))
                    .flatMap(new RetryDelayFunction(this));
        }
    }
