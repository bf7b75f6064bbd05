package app.dispatch;

import platform.PlatformVersions;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.w_2;

import app.component.AppComponent;
import app.component.AppComponent2;
import app.devicehealth.InitActionHandler;
import app.diagnostics.DiagnosticsPreferences;
import app.trigger.CallStateTrigger;
import app.trigger.DataStateTrigger;
import app.trigger.DiagnosticTrigger;
import app.trigger.ScreenTrigger;

import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.y3_2;
import com.google.android.gms.internal.measurement.z3_2;
import com.google.android.gms.measurement.internal.e3_2;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.g3_2;
import com.google.android.gms.measurement.internal.h_2;
import com.google.android.gms.measurement.internal.l3_2;
import com.google.android.gms.measurement.internal.z6_2;
import com.networknt.schema.ErrorMessageType;

import broadcast.LocalBroadcasts;

import details.Detail;

import messaging.ServiceBinder;

import sinks.TriggerSink;
import sinks.TriggerSinkBase;

import convert.ValueConverter;

import service.Service2;

import logging.Logger2;

import tasks.ClientCache;
import tasks.Task;
import tasks.TaskContinuation;

import triggerconfig.TriggerOptions;

import unnamed.MessageHelpers;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One class serves several unrelated roles; kind selects which, and primary/secondary hold a
 * different pair of objects for each role, so every method casts them to the types its role
 * expects and must only be called on a matching instance.
 */
public class ActionHandler implements Service2, ClientCache, b0_2, d4_2, e3_2, TaskContinuation, ErrorMessageType {
    public final int kind;

    public Object primary;
    public Object secondary;

    public ActionHandler(int kind) {
        this.kind = kind;
        // Kind 1 pairs the context with a new InitActionHandler; every other kind built here pairs
        // it with DiagnosticsPreferences, which execute case 0 relies on.
        if (kind != 1) {
            AppComponent appComponent = (AppComponent) AppComponent2.instance.component;
            primary = (Context) appComponent.contextProvider.get();
            secondary = (DiagnosticsPreferences) appComponent.stateProvider.get();
            return;
        }
        AppComponent appComponent = (AppComponent) AppComponent2.instance.component;
        primary = (Context) appComponent.contextProvider.get();
        InitActionHandler initActionHandler = new InitActionHandler();
        Context cx = appComponent.contextProvider.get();
        secondary = initActionHandler;
    }

    /**
     * This constructor stores its arguments in reverse: first goes to secondary, second to
     * primary. The four-argument one keeps them in order; the marker only selects it.
     */
    public ActionHandler(Object first, Object second, int kind) {
        this.kind = kind;
        secondary = first;
        primary = second;
    }

    public ActionHandler(Object first, Object second, int kind, w_2 marker) {
        this.kind = kind;
        primary = first;
        secondary = second;
    }

    /**
     * The sink owns all four triggers and becomes secondary, so execute's default branch runs it.
     */
    public ActionHandler(TriggerOptions options) {
        kind = 2;
        Context context = ((AppComponent) AppComponent2.instance.component).contextProvider.get();
        primary = context;
        TriggerSink sink = new TriggerSink(options);
        CallStateTrigger callStateTrigger = new CallStateTrigger(context, sink);
        sink.triggers.add(callStateTrigger);
        DataStateTrigger dataStateTrigger = new DataStateTrigger(context, sink);
        sink.triggers.add(dataStateTrigger);
        ScreenTrigger screenTrigger = new ScreenTrigger(context, sink);
        sink.triggers.add(screenTrigger);
        DiagnosticTrigger diagnosticTrigger = new DiagnosticTrigger(context, sink);
        sink.triggers.add(diagnosticTrigger);
        secondary = sink;
    }

    public ActionHandler(String ac, Detail micButtonRenderer) {
        this.kind = 11;
        primary = ac;
        secondary = micButtonRenderer;
    }

    public ActionHandler(TextView textView) {
        this.kind = 3;
        primary = textView;
    }

    /**
     * An explicitly set classifier wins; otherwise the system one is looked up each call, falling
     * back to NO_OP when the manager is unavailable.
     */
    public TextClassifier resolveTextClassifier() {
        if (secondary == null) {
            TextClassificationManager tm =
                    (TextClassificationManager) ((TextView)primary).getContext().getSystemService(
                            TextClassificationManager.class);
            return tm != null ? tm.getTextClassifier() : TextClassifier.NO_OP;
        } else {
            return (TextClassifier)secondary;
        }
    }

    /**
     * Rebinds the service only on recent platform versions when the task result is 402; any other
     * result passes the original task through unchanged.
     */
    @Override
    public Object then(Task task) {
        Context context = (Context) primary;
        Intent intent = (Intent) secondary;
        Object lock = ServiceBinder.lock;
        return PlatformVersions.isRecent() && ((Integer) task.getResult()).intValue() == 402
                ? ServiceBinder.bindService(context, intent).continueWith(Runnable::run, ValueConverter.instance)
                : task;
    }

    @Override
    public void a(String s, int i, Throwable th, byte[] bytes, Map map) {
        z6_2 uploader = (z6_2) this.secondary;
        uploader.b().i();
        uploader.f();
        try {
            // A null body is treated as empty so the success log can report a size of 0.
            if (bytes == null) {
                bytes = new byte[0];
            }
            List<Long> list = uploader.P;
            Objects.requireNonNull(list, "null reference");
            uploader.P = null;
            // Only 200/204 without an error count as a successful upload; everything else is retried later.
            if ((i == 200 || i == 204) && th == null) {
                try {
                    l3_2 lastUpload = uploader.p.p;
                    Objects.requireNonNull((ValueConverter) uploader.e());
                    lastUpload.b(System.currentTimeMillis());
                    // Success resets the last failure time to 0.
                    uploader.p.u.b(0L);
                    uploader.D();
                    uploader.d().F.c("Successful upload. Got network response. code, size", Integer.valueOf(i), Integer.valueOf(bytes.length));
                    h_2 store = uploader.c;
                    z6_2.I(store);
                    // All queue deletions run in one transaction: commit only after every row is
                    // removed, and the finally always ends it, rolling back if a delete threw.
                    store.R();
                    try {
                        for (Long id : list) {
                            try {
                                h_2 queueStore = uploader.c;
                                z6_2.I(queueStore);
                                long longValue = id.longValue();
                                queueStore.i();
                                queueStore.j();
                                SQLiteDatabase db = queueStore.D();
                                String[] args = {String.valueOf(longValue)};
                                try {
                                    int delete = db.delete("queue", "rowid=?", args);
                                    // Exactly one row must go per id; anything else is raised as
                                    // an error.
                                    if (delete != 1) {
                                        throw new SQLiteException("Deleted fewer rows from queue than expected");
                                    }
                                } catch (SQLiteException e) {
                                    ((f4_2) queueStore.a).d().f.b("Failed to delete a bundle in a queue table", e);
                                    throw e;
                                }
                            } catch (SQLiteException sqLiteException) {
                                List<Long> list2 = uploader.Q;
                                // A failed delete is tolerated only for ids also listed in Q; any
                                // other failure aborts the whole transaction.
                                if (list2 == null || !list2.contains(id)) {
                                    throw sqLiteException;
                                }
                            }
                        }
                        h_2 commitStore = uploader.c;
                        z6_2.I(commitStore);
                        commitStore.o();
                    } finally {
                        h_2 endStore = uploader.c;
                        z6_2.I(endStore);
                        endStore.T();
                    }
                    uploader.Q = null;
                    g3_2 network = uploader.b;
                    z6_2.I(network);
                    // Keeps uploading while the network is up and G() allows; otherwise R is set
                    // to -1 before rescheduling.
                    if (network.m() && uploader.G()) {
                        uploader.t();
                    } else {
                        uploader.R = -1L;
                        uploader.D();
                    }
                    uploader.G = 0L;
                    return;
                } catch (SQLiteException e2) {
                    uploader.d().f.b("Database error while trying to delete uploaded bundles", e2);
                    Objects.requireNonNull((ValueConverter) uploader.e());
                    // A database error records the current elapsed time in G, logged as disabling
                    // upload; success resets G to 0.
                    uploader.G = SystemClock.elapsedRealtime();
                    uploader.d().F.b("Disable upload, time", Long.valueOf(uploader.G));
                    return;
                }
            }
            uploader.d().F.c("Network upload failed. Will retry later. code, error", Integer.valueOf(i), th);
            l3_2 lastFailure = uploader.p.u;
            Objects.requireNonNull((ValueConverter) uploader.e());
            lastFailure.b(System.currentTimeMillis());
            // 503 and 429 additionally stamp the backoff time, beyond the plain failure time.
            if (i == 503 || i == 429) {
                l3_2 backoff = uploader.p.h;
                Objects.requireNonNull((ValueConverter) uploader.e());
                backoff.b(System.currentTimeMillis());
            }
            h_2 retryStore = uploader.c;
            z6_2.I(retryStore);
            // Failed uploads hand the ids back to the store for retry.
            retryStore.U(list);
            uploader.D();
        } finally {
            // Runs on every path, including early returns, so the in-progress flag is always
            // cleared.
            uploader.L = false;
            uploader.A();
        }
    }

    @Override
    public Object zza() {
        com.google.android.gms.internal.measurement.f4_2 source = (com.google.android.gms.internal.measurement.f4_2) this.primary;
        String str = (String) this.secondary;
        ContentResolver contentResolver = source.a.getContentResolver();
        Uri uri = z3_2.a;
        Object obj;
        String result;
        synchronized (z3_2.class) {
            // The first call creates the cache and registers an observer; later calls clear every
            // cache when the flag d was set since the last read.
            if (z3_2.e == null) {
                z3_2.d.set(false);
                z3_2.e = new HashMap<>();
                z3_2.j = new Object();
                contentResolver.registerContentObserver(z3_2.a, true, new y3_2());
            } else {
                if (z3_2.d.getAndSet(false)) {
                    z3_2.e.clear();
                    z3_2.f.clear();
                    z3_2.g.clear();
                    z3_2.h.clear();
                    z3_2.i.clear();
                    z3_2.j = new Object();
                }
            }
            obj = z3_2.j;
            boolean containsKey = z3_2.e.containsKey(str);
            result = null;
            // A cached key returns without a query, including a cached null.
            if (containsKey) {
                String cached = z3_2.e.get(str);
                if (cached != null) {
                    result = cached;
                }
                return result;
            }
            int length = z3_2.k.length;
        }
        // The query runs outside the lock; obj captures the cache generation so z3_2.a can tell
        // whether a reset happened meanwhile.
        Cursor query = contentResolver.query(z3_2.a, null, null, new String[]{str}, null);
        if (query != null) {
            try {
                if (!query.moveToFirst()) {
                    // A missing row is cached as null so the next lookup skips the query.
                    z3_2.a(obj, str, null);
                } else {
                    String string = query.getString(1);
                    if (string != null && string.equals(null)) {
                        string = null;
                    }
                    z3_2.a(obj, str, string);
                    if (string != null) {
                        result = string;
                    }
                }
            } finally {
                query.close();
            }
        }
        return result;
    }

    @Override
    public k3_2 g(p_2 source) {
        // Builds from a fresh builder of primary, so the stored builder itself is left untouched.
        k3_2 builder = ((k3_2) this.primary).a();
        builder.e((String) this.secondary, source);
        return builder;
    }

    @Override
    public void execute() {
        // Kind 0 clears the delivered flag before broadcasting the scan request so the receiver's
        // delivery is noticed; other kinds delegate to the sink, if any.
        switch (kind) {
            case 0:
                Logger2.instance.log("Wifi scan for HS is launched now", new Object[0]);
                final Intent intent = new Intent("EL_HS_WIFI_SCAN");
                ((DiagnosticsPreferences)secondary).editor.putBoolean("HS_WIFI_SCAN_IS_DELIVERED", false);
                ((DiagnosticsPreferences)secondary).editor.apply();
                LocalBroadcasts.getInstance((Context)primary).sendBroadcast(intent);
                break;
            default:
                Service2 sink = (TriggerSinkBase) this.secondary;
                if (sink != null) {
                    sink.execute();
                }
                break;
        }
    }

    @Override
    public void onComplete(Task task) {
        MessageHelpers.checkNull(secondary);
        throw null;
    }

    @Override
    public String getErrorCode() {
        return (String)this.primary;
    }

    @Override
    public MessageFormat getMessageFormat() {
        return (MessageFormat)this.secondary;
    }

    /**
     * Only kind 11 formats itself: "code: detail" when a detail is set, the bare code otherwise.
     */
    @Override
    public String toString() {
        String target;
        String constantValue;
        switch (kind) {
            case 11:
                int formatPattern2;
                if (this.secondary != null) {
                    formatPattern2 = 1;
                } else {
                    formatPattern2 = 0;
                }
                if (formatPattern2 != 0) {
                    constantValue = (String)this.primary;
                    String formatPattern1 = String.valueOf((Detail)this.secondary);
                    // The capacity is the two strings plus 2 for the ": " separator, e.g. 3 + 2 +
                    // 4 = 9 for "abc" and "wxyz".
                    target = new StringBuilder(constantValue.length() + 2 + formatPattern1.length()).append(constantValue).append(": ").append(formatPattern1).toString();
                } else {
                    target = (String)this.primary;
                }
                break;
            default:
                return super.toString();
        }
        return target;
    }
}
