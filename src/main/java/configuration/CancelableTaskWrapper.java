/*
 * Adapts an AsyncTask to ResourceHandle; cancelling interrupts a running task and returns false if
 * the task was already cancelled.
 */
package configuration;

import android.os.AsyncTask;

import handle.ResourceHandle;

public class CancelableTaskWrapper implements ResourceHandle {

    public final AsyncTask task;

    public CancelableTaskWrapper(AsyncTask task) {
        this.task = task;
    }

    @Override
    public boolean cancel() {
        return !task.isCancelled() && task.cancel(true);
    }
}
