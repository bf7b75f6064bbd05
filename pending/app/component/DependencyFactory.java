package app.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.DataCollectionService;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics.UploadNotifier;
import app.diagnostics3.TestResultsLoader;
import app.perf.di.PerfDependencies;

import backoff.Backoff;

import broadcast.LocalBroadcasts;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.gson.p_2;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.ixdavan.report.IxdaVanJobIntentService;

import connection.ConnectionCallbacks;
import connection.LockedResource;

import diagnostics3.HsReportConfigDao;
import diagnostics5.DiagnosticStateChangedEvent;

import javax.inject.Provider;

import network.NetworkClient;
import network.RequestQueue;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Objects;

import tasks.OnCompleteListener;
import tasks.Task;

import throwing.functions.ThrowingConsumer;

import ui.UiController;

public class DependencyFactory implements
        Provider,
        ThrowingConsumer,
        DaoCallback,
        ConnectionCallbacks,
        OnCompleteListener
{
    public Object target;
    /**
     * kind selects the role this object plays. Each interface method casts target to the type its
     * kind expects, so a mismatched kind throws ClassCastException.
     */
    public int kind;

    public DependencyFactory(int kind) {
        this.kind = kind;
        // Unlisted kinds fall back to the Runtime. Kinds 3 and 5 need AppComponent2.instance to be
        // built first, or they throw NullPointerException.
        switch (kind) {
            default:
                target = Runtime.getRuntime();
                return;
            case 3:
                target = ((AppComponent) AppComponent2.instance.component).createBatch();
                return;
            case 5:
                AppComponent appComponent = (AppComponent) AppComponent2.instance.component;
                target = appComponent.optInStatusProvider.get();
                DiagnosticsPreferences diagnosticsPreferences = appComponent.stateProvider.get();
                return;
            case 6:
                target = new ArrayDeque();
                return;
            case 9:
                target = new HashMap();
                return;
        }
    }

    public DependencyFactory(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public DependencyFactory(LockedResource dependency, TestResultsLoader callback) {
        kind = 8;
        target = dependency;
    }

    public DependencyFactory(p_2 callback) {
        kind = 11;
        target = callback;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LockedResource lockedResource = (LockedResource) target;
        // Every LockedResource mutation happens under its lock and is released in finally, even if
        // updateState throws.
        lockedResource.lock.lock();
        try {
            LockedResource resource = lockedResource;
            Bundle bundle2 = resource.connectionHint;
            // The first hint is stored as is; later hints are merged into it, and a null hint adds
            // nothing.
            if (bundle2 == null) {
                resource.connectionHint = bundle;
            } else if (bundle != null) {
                bundle2.putAll(bundle);
            }

            LockedResource resource2 = lockedResource;
            resource2.connectionResult = ConnectionResult.e;

            LockedResource.updateState(resource2);

        } finally {
            ((LockedResource) target).lock.unlock();
        }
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

    @Override
    public void onConnectionFailed(ConnectionResult callback) {
        LockedResource lockedResource = (LockedResource) target;
        lockedResource.lock.lock();
        try {
            lockedResource.connectionResult = callback;
            LockedResource.updateState(lockedResource);
        } finally {
            lockedResource.lock.unlock();
        }
    }

    @Override
    public void onConnectionSuspended(int cause, boolean disconnected) {
        LockedResource lockedResource = (LockedResource) target;
        lockedResource.lock.lock();
        try {
            // The first suspend, while the secondary result reports S(), is forwarded to the
            // secondary only and marked pending. After that the primary is notified and both
            // results are cleared.
            if (!lockedResource.suspendPending && lockedResource.secondaryResult != null && lockedResource.secondaryResult.S()) {
                LockedResource lockedResource3 = lockedResource;
                lockedResource3.suspendPending = true;
                lockedResource3.secondary.onConnectionSuspended(cause);
                return;
            }
            lockedResource.suspendPending = false;
            LockedResource lockedResource2 = lockedResource;
            lockedResource2.primary.onConnectionSuspended(cause, disconnected);
            lockedResource2.secondaryResult = null;
            lockedResource2.connectionResult = null;
        } finally {
            lockedResource.lock.unlock();
        }
    }

    @Override
    public void onComplete(Task task) {
        RequestQueue.Request request = (RequestQueue.Request) target;
        int count = NetworkClient.count;
        request.execute();

    }

    public void sendUploadIntent(boolean uploadNow, Context context) {
        // Posts the upload job and then broadcasts the make-report and force-upload requests, each
        // carrying the same uploadNow flag.
        Intent uploadIntent = new Intent("com.carrieriq.tmobile.IxdaVan.action.SERVER_POST");
        uploadIntent.setPackage(context.getPackageName());
        uploadIntent.setClass(context, IxdaVanJobIntentService.class);
        uploadIntent.putExtra("uploadNow", uploadNow);
        ((UiController) target).enqueue(uploadIntent, IxdaVanJobIntentService.class);
        Boolean bool = uploadNow;

        Timeout timeout = HsReportModule.REPORT_TIMEOUT;
        LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("HsReportModule.makeReport").putExtra("uploadNow", bool));

        LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("forceUploadPostdataReports").putExtra("uploadNow", uploadNow));

    }

    @Override
    public Object get() {
        // kind 0 builds a new DataCollectionService on every call. Other kinds return the
        // RemoteConfigManager singleton and reject null.
        switch (kind) {
            case 0:
                return new DataCollectionService(((AppModule) target).cache);
            default:
                RemoteConfigManager remoteConfigManager = RemoteConfigManager.getInstance();
                Objects.requireNonNull(remoteConfigManager, "Cannot return null from a non-@Nullable @Provides method");
                return remoteConfigManager;
        }
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        ((HsReportConfigDao) target).refresh(daoProvider);
    }
}
