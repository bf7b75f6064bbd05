package app.datacollection;

import storage.DaoKeyFactory;

/**
 * What a module gets from the framework: runs its database tasks and announces new data.
 */
public interface EventContext {
    /**
     * Runs the task on the module's executor; with sendResult the outcome is posted back to
     * the task's onResult/onError.
     */
    <T> void execute(DatabaseCallback<T> task, boolean sendResult);

    /**
     * Tells the modules that depend on this one that data of the given type was written.
     */
    void postResult(DaoKeyFactory<?> key);
}
