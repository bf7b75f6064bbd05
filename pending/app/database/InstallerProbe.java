/*
 * Bundles several callbacks chosen by a fixed kind, with unlisted kinds taking each method's
 * default branch. accept logs errors, a URL or a network-details request, apply returns a
 * database's version or a statement's update/delete count, resolve reports a value derived from
 * the app's installer package, and then completes immediately with a null result.
 */
package app.database;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseCommonRegistrar;
import com.evdaro.ms.smf.services.networkconnectivity.CoverageSdkController;
import com.valsaro.configuration.CoverageConfigurationManager;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import logging.AppLogger;
import app.network.model.NetworkDetailsRequest;
import sqlite.DatabaseConnection;
import sqlite.SupportStatement;
import tasks.Task;
import tasks.Tasks;

public final class InstallerProbe implements functions.Function, components.Source.Mapper, tasks.Chainer, handlers.ThrowingConsumer, reactive.ThrowingConsumer {
    public static final InstallerProbe ZERO = new InstallerProbe(0);
    public static final InstallerProbe ONE = new InstallerProbe(1);
    public static final InstallerProbe TWO = new InstallerProbe(2);
    public static final InstallerProbe THREE = new InstallerProbe(3);
    public static final InstallerProbe FOUR = new InstallerProbe(4);
    public static final InstallerProbe FIVE = new InstallerProbe(5);
    public static final InstallerProbe SIX = new InstallerProbe(6);
    public static final InstallerProbe SEVEN = new InstallerProbe(7);

    // Selects which behaviour this instance performs.
    public final int kind;

    public InstallerProbe(int i) {
        this.kind = i;
    }

    @Override // reactive.ThrowingConsumer
    public void accept(Object obj) {
        switch (this.kind) {
            // Kind 4 logs an undeliverable error from coverage start-up through the app logger.
            case 4:
                Throwable th = (Throwable) obj;
                CoverageSdkController.Companion companion = CoverageSdkController.Companion;
                AppLogger.instance.error(th, "startCoverageSdkIfNecessary(): Undeliverable exception");
                return;
            case 5:
                CoverageConfigurationManager.handleRxError((Throwable) obj);
                return;
            case 6:
                // Kind 6 expects a String and logs it at info level under the tag "URL DoDatInit".
                Log.i("URL DoDatInit", "url: " + ((String) obj));
                return;
            default:
                // All remaining kinds, including 0 to 3 and 7, log the request twice: its string
                // form, then its JSON.
                NetworkDetailsRequest networkDetailsRequest = (NetworkDetailsRequest) obj;
                AsdkLog.d("request received: " + networkDetailsRequest);
                AsdkLog.d(networkDetailsRequest.toJson());
                return;
        }
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 boxes the connection's schema version so it fits the Object return.
                return Integer.valueOf(((DatabaseConnection) obj).getVersion());
            default:
                // Every other kind runs the statement as an update or delete and returns the count
                // it reports.
                return Integer.valueOf(((SupportStatement) obj).executeUpdateDelete());
        }
    }

    @Override // components.Source.Mapper
    public String resolve(Object obj) {
        switch (this.kind) {
            case 2:
            default:
                Context context = (Context) obj;
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                // The package manager gives null when no installer is recorded, as after an adb
                // install; that case returns an empty string instead of calling the helper.
                return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
        }
    }

    @Override // tasks.Chainer
    public Task then(Object obj) {
        com.google.firebase.remoteconfig.internal.a_2.a_3 result = (com.google.firebase.remoteconfig.internal.a_2.a_3) obj;
        return Tasks.forResult(null);
    }
}
