package app.devicehealth;

import android.content.Intent;

import com.valsaro.coverage.devicehealth.apptracker.PackageEvent;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import appscan.InstalledAppConsumer;
import apptracker.ApplicationRepository;
import apptracker.ScanCompleteAction;
import app.tracker.TestExecutor;
import app.component.AppComponent;
import app.component.AppComponent2;
import database.ApplicationStorage;
import dg.l_2;
import errorhandling.ErrorHandler;
import service.intent.IntentHandler;
import util.Preconditions;

import io.reactivex.internal.functions.Functions;

import java.sql.SQLException;
import timber.log.Timber;

/**
 * Routes package install, update, remove and full-rescan actions to the TestExecutor.
 */
public class PackageEventHandler implements IntentHandler {

    public TestExecutor packageHandler = ((AppComponent) AppComponent2.instance.component).listenerProvider.get();

    @Override
    public void handleIntent(Enum action, Intent intent) {
        ServiceAction serviceAction = (ServiceAction) action;
        String packageName = intent.getStringExtra("packageName");
        // Cases match ServiceAction ordinals, so reordering that enum changes which branch runs.
        switch (serviceAction.ordinal()) {
            case 2:
                packageHandler.onPackageEvent(packageName, PackageEvent.EventType.ADDED);
                break;
            case 3:
                // The update case saves a fresh model with the current application name instead of
                // emitting a package event.
                ApplicationModel applicationModel = new ApplicationModel(packageName, Preconditions.getAppLabel(packageHandler.context, packageName));
                packageHandler.repository.save(applicationModel);
                break;
            case 4:
                packageHandler.onPackageEvent(packageName, PackageEvent.EventType.REMOVED);
                break;
            case 5:
                // Clear the stored applications and reload them from the package manager
                TestExecutor handler = packageHandler;
                // Holding the executor's monitor keeps two rescans from clearing and reloading the
                // table at the same time.
                synchronized (handler) {
                    ApplicationRepository repository = handler.repository;
                    Timber.i("Remove all installed applications from coverage database", new Object[0]);
                    ApplicationStorage storage = repository.storage;
                    BaseModelStorageEventReasonEnum reason = BaseModelStorageEventReasonEnum.Default;
                    try {
                        storage.fireStorageEvent(reason, storage.getEventSource(), storage.getDao().deleteBuilder().delete());
                    } catch (SQLException e) {}
                    // The write lock is taken here and not released in this method; the scan
                    // completion action is expected to release it.
                    TestExecutor.LOCK.writeLock().lock();
                    l_2.i(handler.context.getPackageManager().getInstalledApplications(0))
                            .r(new InstalledAppConsumer(handler, 1), new ErrorHandler(2), new ScanCompleteAction(handler), Functions.emptyConsumer());
                }
                break;
        }
    }

    @Override
    public void stop() {

    }
}
