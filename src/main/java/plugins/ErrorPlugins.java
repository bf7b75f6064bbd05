/*
 * Sends stray errors to one global handler held in a static field, after wrapping unexpected
 * types. When no handler is set, or the handler itself throws, the error's stack trace is printed
 * and the error goes to the current thread's uncaught-exception handler.
 */
package plugins;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.MissingBackpressureException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import functional.ThrowingConsumer;

public final class ErrorPlugins {

    public static volatile ThrowingConsumer<? super Throwable> errorHandler;
    public static void onError(Throwable error) {
        // The volatile field is read once, so a handler cleared by another thread between the null
        // check and the call cannot cause a NullPointerException.
        ThrowingConsumer<? super Throwable> f = errorHandler;

        if (error == null) {
            error = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
        } else {
            // Listed types pass through unchanged; any other type, such as an IOException, is
            // wrapped in UndeliverableException with the original as its cause.
            boolean isLifecycle = error instanceof OnErrorNotImplementedException
                    || error instanceof MissingBackpressureException
                    || error instanceof IllegalStateException
                    || error instanceof NullPointerException
                    || error instanceof IllegalArgumentException
                    || error instanceof CompositeException;
            if (!isLifecycle) {
                error = new UndeliverableException(error);
            }
        }
        if (f != null) {
            try {
                f.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                Thread currentThread = Thread.currentThread();
                currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e);
            }
        }
        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }
}
