/*
 * Records package events into PackageEventStorage while holding the write side of a static
 * read-write lock shared by all instances; PackageSyncTask also unlocks that write side after a
 * purge. record looks up the package's newest stored event and saves a new one only when none
 * exists or its type differs. The finally block releases the lock even when lookup or saving
 * throws.
 */
package app.tracker;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import util.Preconditions;

import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TestExecutor {
    public PackageEventStorage storage;

    public static final ReadWriteLock lock = new ReentrantReadWriteLock();
    public Context context;

    public TestExecutor() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        context = component.contextProvider.get();
        PackageEventStorage storage = new PackageEventStorage();
        this.storage = storage;
    }

    /**
     * The app tracker needs nothing more to start: the INITIALIZE_APP_TRACKER task fills it and the
     * package broadcasts of the master receiver keep it current.
     */
    public void start() {
    }

    public final void record(String packageName, PackageEvent.EventType type) {
        lock.writeLock().lock();
        try {
            PackageEvent latest = storage.findLatestEvent(packageName);
            // A second ADDED for a package whose latest stored event is already ADDED is skipped,
            // so repeated identical broadcasts leave one row.
            if (latest == null || latest.getActionType() != type) {
                PackageEvent event = new PackageEvent(new ApplicationModel(packageName,
                        Preconditions.getAppLabel(context, packageName)), type);
                storage.save(event);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }
}
