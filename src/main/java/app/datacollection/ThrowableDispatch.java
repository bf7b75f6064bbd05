package app.datacollection;

/**
 * Runnable that passes an error to the callback unless the request was cancelled.
 */

public class ThrowableDispatch implements Runnable {

    /**
     * Holds the error for a request and delivers it later on whatever thread runs this.
     */
    public final DatabaseCallback callback;
    public final Throwable error;
    public final TaskExecutor.ModuleTaskRunner request;

    public ThrowableDispatch(TaskExecutor.ModuleTaskRunner request, DatabaseCallback callback, Throwable error) {
        this.request = request;
        this.callback = callback;
        this.error = error;

    }

    @Override
    public void run() {
        // A cancelled request gets no callback at all, so the error is dropped rather than
        // reported.
        if (request.cancelled.get()) {
            return;
        }

        callback.onError(error);
    }
}
