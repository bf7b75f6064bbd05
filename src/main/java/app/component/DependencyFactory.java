package app.component;

import android.content.Context;
import android.content.Intent;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.DataCollectionService;
import app.diagnostics.UploadNotifier;
import backoff.Backoff;
import broadcast.LocalBroadcasts;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.ixdavan.report.IxdaVanJobIntentService;
import diagnostics3.HsReportConfigDao;
import diagnostics5.DiagnosticStateChangedEvent;
import io.reactivex.functions.Consumer;
import javax.inject.Provider;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.HashMap;

public class DependencyFactory implements
        Provider<Object>,
        Consumer<Object>,
        DaoCallback
{
    public Object target;
    /**
     * kind selects the role this object plays. Each interface method casts target to the type its
     * kind expects, so a mismatched kind throws ClassCastException.
     */
    public int kind;

    public DependencyFactory(int kind) {
        this.kind = kind;
        // Unlisted kinds fall back to the Runtime. Kinds 3 and 5 need AppComponentHolder.instance to be
        // built first, or they throw NullPointerException.
        switch (kind) {
            default:
                target = Runtime.getRuntime();
                return;
            case 3:
                target = ((AppComponent) AppComponentHolder.instance.component).createBatch();
                return;
            case 5:
                AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
                target = appComponent.optInStatusProvider.get();
                appComponent.stateProvider.get();
                return;
            case 6:
                target = new ArrayDeque<>();
                return;
            case 9:
                target = new HashMap<>();
                return;
        }
    }

    public DependencyFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object event) {
        // kind 0 clears notification 100 and restarts the upload backoff from now; every other
        // kind toggles the framework from the event state.
        switch (kind) {
            case 0:
                UploadNotifier notifier = (UploadNotifier) target;
                notifier.notificationManager.cancel(100);

                Backoff backoff = notifier.retryPolicy.backoff;
                backoff.reset();
                backoff.schedule(backoff.clock.now());
                return;

            default:
                DiagnosticStateChangedEvent stateChangedEvent = (DiagnosticStateChangedEvent) event;
                Framework framework = (Framework) target;
                if (stateChangedEvent.state) {
                    framework.enable();
                } else {
                    framework.disable();
                }
                return;
        }
    }

    public void sendUploadIntent(boolean uploadNow, Context context) {
        // Posts the upload job and then broadcasts the make-report and force-upload requests, each
        // carrying the same uploadNow flag.
        Intent uploadIntent = new Intent("com.carrieriq.tmobile.IxdaVan.action.SERVER_POST");
        uploadIntent.setPackage(context.getPackageName());
        uploadIntent.setClass(context, IxdaVanJobIntentService.class);
        uploadIntent.putExtra("uploadNow", uploadNow);
        ((ui.UiController) target).enqueue(uploadIntent, IxdaVanJobIntentService.class);
        LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("HsReportModule.makeReport").putExtra("uploadNow", uploadNow));
        LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("forceUploadPostdataReports").putExtra("uploadNow", uploadNow));
    }

    /**
     * kind 0 builds a new DataCollectionService on every call.
     */
    @Override
    public Object get() {
        return new DataCollectionService(((AppModule) target).cache);
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        ((HsReportConfigDao) target).resetSendingToNotSent(daoProvider);
    }
}
