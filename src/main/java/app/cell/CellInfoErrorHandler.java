package app.cell;

import android.telephony.CellInfo;

import cellinfo.CellInfoConsumer;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Handles an uncaught exception on the cell info thread by delivering an empty result to the
 * listener and quitting the thread's looper.
 */
public final class CellInfoErrorHandler implements Thread.UncaughtExceptionHandler {

    public final TelephonyHelper.CellInfoExecutor executor;

    /**
     * Construct the handler for a supplied executor
     *
     * @param executor the executor to take action on after an exception occurs
     */
    public CellInfoErrorHandler(final TelephonyHelper.CellInfoExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable throwable) {
        // The listener gets an empty list instead of nothing, so a consumer waiting for a result
        // is still released after a crash.
        TelephonyHelper.CellInfoExecutor executor = this.executor;
        Objects.requireNonNull(executor);
        throwable.getLocalizedMessage();
        thread.toString();
        CellInfoConsumer listener = executor.listener;
        if (listener != null) {
            ArrayList<CellInfo> cellInfo = new ArrayList<>();
            listener.deliver(cellInfo);
        }
        // quitSafely lets messages already due still run and then ends the cell info thread, so
        // the executor cannot be reused afterwards.
        executor.handler.getLooper().quitSafely();
    }
}
