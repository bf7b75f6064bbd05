/*
 * Provides two helpers. callScheduler runs a callable that yields a Scheduler and turns any
 * failure into an unchecked throw. reportUncaught prints an error that cannot be delivered and
 * hands it to the current thread's uncaught-exception handler, wrapping it first unless it is one
 * of the types isBug recognises.
 */
package app.rx.schedulers;

import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.MissingBackpressureException;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.Objects;
import java.util.concurrent.Callable;

import rxjava.Scheduler;

public final class SchedulerHelper {

    public static Scheduler callScheduler(Callable<Scheduler> run) {
        Object result;
        try {
            result = run.call();

            return Objects.requireNonNull(
                    (Scheduler) result, "Scheduler Callable result can't be null");

        } catch (Throwable ex) {
            // The NullPointerException for a null result is caught here as well, so it leaves by
            // the same path as any failure from the callable.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static void reportUncaught(Throwable ex) {
        if (ex == null) {
            // A null error is replaced with a NullPointerException, so the handler never receives
            // null.
            ex = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else {
            // Only the types isBug lists pass through unwrapped. For example, an IOException is
            // reported as an UndeliverableException with the IOException as its cause.
            if (!isBug(ex)) {
                ex = new UndeliverableException(ex);
            }
        }

        ex.printStackTrace();
        Thread currentThread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = currentThread.getUncaughtExceptionHandler();
        handler.uncaughtException(currentThread, ex);
    }

    // These types are reported as they are; anything else is wrapped as undeliverable
    static boolean isBug(Throwable ex) {
        return ex instanceof OnErrorNotImplementedException
                || ex instanceof MissingBackpressureException
                || ex instanceof IllegalStateException
                || ex instanceof NullPointerException
                || ex instanceof IllegalArgumentException
                || ex instanceof CompositeException;
    }

}
