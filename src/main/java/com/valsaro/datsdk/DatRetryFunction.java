/*
 * Handles a failed registration by waiting two seconds on the manager's I/O scheduler, then either
 * retrying registerDat or passing the error on.
 */
package com.valsaro.datsdk;

import io.reactivex.functions.Function;



import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public final class DatRetryFunction implements Function<Throwable, Observable<String>> {
    public final BaseDatManager client;

    public DatRetryFunction(BaseDatManager client) {
        this.client = client;
    }

    /**
     * Example: fetchDat leaves retryCount at 0, so the first failure retries and leaves it at 1;
     * the second failure sees 1, fails the test and emits its error.
     */
    @Override
    public final Observable<String> apply(final Throwable error) {
        TimeUnit unit = TimeUnit.SECONDS;
        Scheduler scheduler = client.observeScheduler;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Waits two seconds before handing the error to the next step
        return Observable.timer(2L, unit, scheduler)
                .flatMap(tick -> BaseDatManager.retryCount++ < 1 ? client.registerDat() : Observable.<String>error(error));
    }
}
