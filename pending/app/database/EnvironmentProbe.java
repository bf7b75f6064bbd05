/*
 * Bundles several callbacks into one class, each instance picking its behaviour by a fixed kind,
 * with unlisted kinds falling to each method's default branch. subscribe emits one environment
 * setting for the configured app environment, accept logs an outgoing request, apply works on
 * SQLite statements, databases and cursors or turns a lock timeout into an exception, and resolve
 * names the device's form factor.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Pair;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import app.net.AppConfig;
import sqlite.SupportStatement;
import store.EventStore;
import transport.Logger;

import java.util.List;

import org.json.JSONObject;

public final class EnvironmentProbe implements functions.Function, store.EventStore.Resolver, components.Source.Mapper, streams.PayloadSource, reactive.ThrowingConsumer {
    public static final EnvironmentProbe ZERO = new EnvironmentProbe(0);
    public static final EnvironmentProbe ONE = new EnvironmentProbe(1);
    public static final EnvironmentProbe TWO = new EnvironmentProbe(2);
    public static final EnvironmentProbe THREE = new EnvironmentProbe(3);
    public static final EnvironmentProbe FOUR = new EnvironmentProbe(4);
    public static final EnvironmentProbe FIVE = new EnvironmentProbe(5);
    public static final EnvironmentProbe SIX = new EnvironmentProbe(6);

    // Selects which behaviour this instance performs.
    public final int kind;

    public EnvironmentProbe(int i) {
        this.kind = i;
    }

    @Override // streams.PayloadSource
    public void subscribe(streams.Emitter emitter) throws ASDKException {
        // Ignores kind and calls onNext once; an ASDKException from the lookup propagates instead
        // of being emitted.
        emitter.onNext(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_INIT_REG"));
    }

    @Override // reactive.ThrowingConsumer
    public void accept(Object obj) {
        switch (this.kind) {
            case 2:
            default:
                // The pair holds the request URL first and its JSON body second; the body is
                // logged before the URL.
                Pair pair = (Pair) obj;
                String str = (String) pair.first;
                AsdkLog.d("doDatV2Call request json" + ((JSONObject) pair.second).toString());
                AsdkLog.d("doDatV2Call url: " + str);
                return;
        }
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((SupportStatement) obj).executeInsert();
            case 1:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                Logger logger = EventStore.logger;
                // DISTINCT keeps each transport context once however many events reference it, so
                // only contexts with stored events are listed.
                return (List) EventStore.mapCursor(sQLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), store.ReportingMode.contextsMapper);
            case 2:
                Throwable th = (Throwable) obj;
                Logger logger2 = EventStore.logger;
                // Always throws, keeping the original failure as the cause so the lock timeout
                // stays traceable.
                throw new SynchronizationException("Timed out while trying to acquire the lock.", th);
            default:
                Cursor cursor = (Cursor) obj;
                Logger logger3 = EventStore.logger;
                // Kinds other than 0 to 2 reach here: the first column of the first row, or null
                // for an empty cursor where ConfigProbe.FOUR gives 0L.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return null;
        }
    }

    @Override // components.Source.Mapper
    public String resolve(Object obj) {
        switch (this.kind) {
            case 2:
            default:
                Context context = (Context) obj;
                int i = Build.VERSION.SDK_INT;
                // Checks run in order, so a device reporting both television and watch features
                // yields "tv"; embedded is tested only on API 26 or later, and no match gives an
                // empty string.
                return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto" : i >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded" : "";
        }
    }
}
