/*
 * Bundles several callbacks chosen by a fixed kind, with unlisted kinds falling to each method's
 * default branch. accept forwards configuration errors or logs a save result or a report-sending
 * failure; apply reads the attached databases or page size from a connection or hands a crash
 * report on; resolve reports the app's minimum SDK level.
 */
package app.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Pair;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.valsaro.coverage.CoverageSDK;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.remmodule.REMReport;

import app.rem.RemReporter;
import sqlite.DatabaseConnection;

import java.util.Map;

public final class SdkVersionProbe implements functions.Function, components.Source.Mapper, transport.Acceptor, handlers.ThrowingConsumer, reactive.ThrowingConsumer {
    public static final SdkVersionProbe ZERO = new SdkVersionProbe(0);
    public static final SdkVersionProbe ONE = new SdkVersionProbe(1);
    public static final SdkVersionProbe TWO = new SdkVersionProbe(2);
    public static final SdkVersionProbe THREE = new SdkVersionProbe(3);
    public static final SdkVersionProbe FOUR = new SdkVersionProbe(4);
    public static final SdkVersionProbe FIVE = new SdkVersionProbe(5);
    public static final SdkVersionProbe SIX = new SdkVersionProbe(6);

    // Selects which behaviour this instance performs.
    public final int kind;

    public SdkVersionProbe(int i) {
        this.kind = i;
    }

    @Override // reactive.ThrowingConsumer
    public void accept(Object obj) {
        switch (this.kind) {
            case 4:
                CoverageSDK.onConfigurationError((Throwable) obj);
                return;
            case 5:
                // Kind 5 logs the pair's string form as a successful network-details save.
                AsdkLog.d("Save network details success", ((Pair) obj).toString());
                return;
            // All other kinds log only the exception message, filled into the %s placeholder.
            default:
                Throwable th = (Throwable) obj;
                Map<String, REMReport> map = RemReporter.reports;
                AsdkLog.v("sendRemReport Exception: %s", th.getMessage());
                return;
        }
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            // Kinds 0 and 1 query the connection directly; every other kind expects a crash report
            // instead.
            case 0:
                return ((DatabaseConnection) obj).getAttachedDbs();
            case 1:
                return ((DatabaseConnection) obj).getPageSize();
            default:
                return DataTransportCrashlyticsReportSender.a((CrashlyticsReport) obj);
        }
    }

    @Override // components.Source.Mapper
    public String resolve(Object obj) {
        switch (this.kind) {
            case 2:
            default:
                ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
                // Minimum SDK level as text, e.g. 21 becomes "21"; an empty string when there is
                // no application info.
                return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
        }
    }
}
