package app.tracker;

import io.reactivex.functions.Action;

public class PackageSyncTask implements Action {

    public final TestExecutor owner;

    public PackageSyncTask(TestExecutor owner) {
        this.owner = owner;
    }

    /**
     * The caller must hold the write lock; unlocking a write lock this thread doesn't hold throws
     * IllegalMonitorStateException.
     */
    @Override
    public void run() {
        owner.storage.purgeUnused();
        // releases the shared write lock once the purge is done
        TestExecutor.lock.writeLock().unlock();
    }
}
