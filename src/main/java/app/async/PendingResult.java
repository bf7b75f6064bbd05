package app.async;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import handle.ResourceHandle;

/**
 * A single-shot result: the first of setResult, setException or cancel wins and later calls are
 * ignored.
 */
public abstract class PendingResult<ResultType> implements ResourceHandle {
    public final List<Listener<ResultType>> listeners = Collections.synchronizedList(new ArrayList<>());
    public boolean completed;
    public boolean succeeded;
    public Exception exception;
    public ResultType result;

    public void setResult(ResultType r) {
        synchronized (this) {
            // Only the first completion is kept; listeners are notified outside the lock so
            // callbacks cannot deadlock against it.
            if (completed) return;
            result = r;
            completed = true;
            succeeded = true;
        }
        notifyAllListeners();
    }

    public void setException(Exception e) {
        synchronized (this) {
            if (completed) return;
            exception = e;
            completed = true;
            succeeded = false;
        }
        notifyAllListeners();
    }

    /**
     * Reads result or exception outside the lock; this is valid only after completion, otherwise a
     * not-yet-completed result reports failure with a null exception.
     */
    public final void notifyListener(Listener<ResultType> listener) {
        boolean success;
        synchronized (this) {
            success = succeeded;
        }

        if (success) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(exception);
        }
    }

    public final void notifyAllListeners() {
        final ArrayList<Listener<ResultType>> copy;
        // Copies under the list lock so listeners can add or remove themselves during notification
        // without breaking the iteration.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener<ResultType> listener : copy) {
            // Skips listeners removed after the copy was taken, including everyone cleared by
            // cancel.
            if (listeners.contains(listener)) {
                notifyListener(listener);
            }
        }
    }

    @Override
    public boolean cancel() {
        synchronized (this) {
            // Returns false once completed, so cancel cannot override a delivered result.
            if (completed) return false;

            // marks the result as failed without notifying anyone
            completed = true;
            succeeded = false;
            listeners.clear();

            return true;
        }
    }

    /**
     * Represents listener of {@link PendingResult} class.
     *
     * @param <ResultType> type of result returned by {@link PendingResult}.
     */
    public interface Listener<ResultType> {
        /**
         * Callback called when {@link PendingResult} completed successfully.
         *
         * @param result result returned from {@link PendingResult}.
         */
        void onSuccess(ResultType result);

        /**
         * Callback called when {@link PendingResult} completed with exception.
         *
         * @param exception thrown exception
         */
        void onFailure(Exception exception);
    }
}
