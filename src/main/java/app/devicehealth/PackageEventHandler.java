/*
 * Turns package-change actions into updates of TestExecutor's app records. Installs and removals
 * are logged as ADDED or REMOVED events, updates upsert an ApplicationModel with the current
 * label, and INITIALIZE_APP_TRACKER rebuilds the installed-app table from the package manager. The
 * rebuild takes the static TestExecutor write lock in handleIntent and relies on the stream
 * callbacks to release it, so lock ownership spans this method and PackageSyncTask. Actions
 * outside these four cases do nothing.
 */
package app.devicehealth;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import app.core.ReportTask;
import app.diagnostics3.ErrorConsumer;
import app.tracker.PackageSyncTask;
import app.tracker.TestExecutor;
import app.tracker.TrackerDao;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import service.intent.IntentHandler;
import util.Preconditions;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.sql.SQLException;
import java.util.List;
import timber.log.Timber;

public class PackageEventHandler implements IntentHandler {

    public TestExecutor packageHandler = ((AppComponent) AppComponentHolder.instance.component).listenerProvider.get();

    @Override
    public void handleIntent(Enum action, Intent intent) {
        ServiceAction serviceAction = (ServiceAction) action;
        // May be null when the extra is missing; it is passed on unchanged.
        String packageName = intent.getStringExtra("packageName");
        switch (serviceAction) {
            case APP_INSTALLED:
                packageHandler.record(packageName, PackageEvent.EventType.ADDED);
                break;
            case APP_UPDATED:
                ApplicationModel applicationModel = new ApplicationModel(packageName, Preconditions.getAppLabel(packageHandler.context, packageName));
                packageHandler.storage.upsertApplication(applicationModel);
                break;
            case APP_REMOVED:
                packageHandler.record(packageName, PackageEvent.EventType.REMOVED);
                break;
            case INITIALIZE_APP_TRACKER:
                // Clear the stored applications and reload them from the package manager
                TestExecutor handler = packageHandler;
                // Synchronizing on the executor serializes rebuilds with any other code locking
                // the same instance.
                synchronized (handler) {
                    Timber.i("Remove all installed applications from coverage database", new Object[0]);
                    TrackerDao<?> installed = handler.storage.installedDao;
                    BaseModelStorageEventReasonEnum reason = BaseModelStorageEventReasonEnum.Default;
                    try {
                        // Java evaluates arguments left to right, so count() reads the row total
                        // before delete() removes the rows. A SQLException skips the flush report,
                        // and the rebuild still goes on.
                        installed.reportFlush(reason, installed.count(), installed.dao().deleteBuilder().delete());
                    } catch (SQLException e) {}
                    // The write lock is taken here; the scan completion action releases it, and the
                    // error paths release it if the scan cannot finish.
                    TestExecutor.lock.writeLock().lock();
                    List<ApplicationInfo> apps;
                    try {
                        apps = handler.context.getPackageManager().getInstalledApplications(0);
                    } catch (RuntimeException e) {
                        // Releasing before rethrowing keeps a package manager failure from leaving
                        // the lock held.
                        TestExecutor.lock.writeLock().unlock();
                        throw e;
                    }
                    // With no scheduler, fromIterable emits every app synchronously on this
                    // thread, still inside the synchronized block. ReportTask handles each one,
                    // and in RxJava 2 an exception thrown there is routed to the error callback,
                    // which also unlocks.
                    Observable.fromIterable(apps)
                            .subscribe(new ReportTask(handler, 1)::accept, t -> {
                                TestExecutor.lock.writeLock().unlock();
                                new ErrorConsumer().accept(t);
                            }, new PackageSyncTask(handler), Functions.emptyConsumer());
                }
                break;
        }
    }

    @Override
    public void stop() {

    }
}
