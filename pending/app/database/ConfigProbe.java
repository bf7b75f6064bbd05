/*
 * Gathers many small callbacks into one class: each instance holds a fixed kind, and whichever
 * interface method a caller invokes switches on it to choose a behaviour, with unlisted kinds
 * taking that method's default branch. apply mostly reads database connections and cursors,
 * resolve reports the app's target SDK level, and accept logs errors. Instances hold only the
 * final kind, so the shared constants are immutable and can be reused.
 */
package app.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import com.evdaro.ms.smf.services.networkconnectivity.CoverageSdkController;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import config.values.Credential;
import deferred.LazyProvider;
import logging.AppLogger;
import sqlite.DatabaseConnection;
import store.EventStore;
import tasks.Task;
import tasks.Tasks;
import transport.Logger;

import java.util.ArrayList;

public final class ConfigProbe implements functions.Function, store.EventStore.Resolver, components.Source.Mapper, transport.NameProvider, deferred.LazyValue.Listener, transport.Acceptor, tasks.Chainer, reactive.ThrowingConsumer {
    public static final ConfigProbe ZERO = new ConfigProbe(0);
    public static final ConfigProbe THREE = new ConfigProbe(3);
    public static final ConfigProbe FOUR = new ConfigProbe(4);
    public static final ConfigProbe FIVE = new ConfigProbe(5);
    public static final ConfigProbe SIX = new ConfigProbe(6);
    public static final ConfigProbe SEVEN = new ConfigProbe(7);
    public static final ConfigProbe EIGHT = new ConfigProbe(8);
    public static final ConfigProbe NINE = new ConfigProbe(9);
    public static final ConfigProbe TEN = new ConfigProbe(10);
    public static final ConfigProbe ELEVEN = new ConfigProbe(11);
    public static final ConfigProbe TWELVE = new ConfigProbe(12);

    // Selects which behaviour this instance performs.
    public final int kind;

    public ConfigProbe(int i) {
        this.kind = i;
    }

    @Override // reactive.ThrowingConsumer
    public void accept(Object obj) {
        switch (this.kind) {
            // Kind 11 logs the throwable as an agent start-up failure through the app logger.
            case 11:
                Throwable th = (Throwable) obj;
                CoverageSdkController.Companion companion = CoverageSdkController.Companion;
                AppLogger.instance.error(th, "initAgent(): throwable");
                return;
            // Every kind other than 11, not only 12, logs the throwable as a failed
            // network-details save.
            case 12:
            default:
                AsdkLog.e((Throwable) obj, "Save network details failed");
                return;
        }
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                DatabaseConnection connection = (DatabaseConnection) obj;
                return null;
            case 1:
                return ((DatabaseConnection) obj).getPath();
            case 4:
                Cursor cursor = (Cursor) obj;
                Logger logger = EventStore.logger;
                // Only the first column of the first row is read, e.g. a count row of 7 gives 7L;
                // an empty cursor gives 0L, not null.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return 0L;
            case 5:
                // True when at least one row exists; DatabaseAction pairs this with a SELECT 1 ...
                // LIMIT 1 query as an existence check.
                return Boolean.valueOf(((Cursor) obj).moveToNext());
            case 6:
                Cursor cursor2 = (Cursor) obj;
                Logger logger2 = EventStore.logger;
                ArrayList arrayList = new ArrayList();
                int i = 0;
                // The first pass keeps each row's blob and sums the lengths so the result is sized
                // once: blobs of 3 and 5 bytes give 8.
                while (cursor2.moveToNext()) {
                    byte[] blob = cursor2.getBlob(0);
                    arrayList.add(blob);
                    i += blob.length;
                }
                byte[] bArr = new byte[i];
                int i2 = 0;
                // The second pass copies in row order at a running offset, so the 3-byte blob
                // lands at 0 and the 5-byte one at 3; no rows yields an empty array.
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    byte[] bArr2 = (byte[]) arrayList.get(i3);
                    System.arraycopy(bArr2, 0, bArr, i2, bArr2.length);
                    i2 += bArr2.length;
                }
                return bArr;
            default:
                return ((com.google.firebase.perf.v1.g_2) obj).a();
        }
    }

    @Override // components.Source.Mapper
    public String resolve(Object obj) {
        switch (this.kind) {
            case 2:
            default:
                ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
                // Target SDK level as text, e.g. 34 becomes "34"; an empty string when there is no
                // application info.
                return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
        }
    }

    @Override // tasks.Chainer
    public Task then(Object obj) {
        Credential credential = (Credential) obj;
        // Completes at once with a null result, whatever credential is passed.
        return Tasks.forResult(null);
    }

    @Override // transport.NameProvider
    public void onError(Exception exc) {
    }

    @Override // deferred.LazyValue.Listener
    public void onResult(LazyProvider lazyProvider) {
        int i = common.Constants.code;
    }
}
