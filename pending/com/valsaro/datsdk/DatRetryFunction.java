package com.valsaro.datsdk;

import throwing.functions.ThrowingFunction;

import handlers.DatFlowFunction;

import io.reactivex.internal.operators.observable.ObservableTimer;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import reactive.TaskScheduler;

/**
 * Fallback for a failed registration: delays, then hands the original error to the next flow step.
 */
public final class DatRetryFunction implements ThrowingFunction<Throwable, Observable<?>> {
    public final BaseDatManager client;

    public DatRetryFunction(BaseDatManager client) {
        this.client = client;
    }

    @Override
    public final Observable<?> apply(final Throwable error) {
        TimeUnit unit = TimeUnit.SECONDS;
        TaskScheduler scheduler = client.observeScheduler;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // Waits two seconds before handing the error to the next step
        return new ObservableTimer(Math.max(2L, 0L), unit, scheduler).flatMap(new DatFlowFunction(client, error, 1));
    }
}
