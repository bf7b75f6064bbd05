/*
 * Wraps a database result so that run hands it to the callback's onResult only if the owning
 * runner is not cancelled at the moment run executes.
 */
package app.datacollection;

public class CancellableCallback implements Runnable {
    public final DatabaseCallback callback;
    public final Object value;
    public final TaskExecutor.ModuleTaskRunner owner;

    public CancellableCallback(TaskExecutor.ModuleTaskRunner owner, DatabaseCallback callback, Object value) {
        this.owner = owner;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        if (owner.cancelled.get()) {
            return;
        }
        callback.onResult(value);
    }
}
