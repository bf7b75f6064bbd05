/*
 * Runnable that carries out one of nine kinds of deferred work, chosen by taskType, with firstArg
 * and secondArg cast to whatever that kind needs. Types 0 to 7 come from the three-argument
 * constructor and cover sign-in response handling, measurement service and property work, upload
 * setup, and task-completion notification. The two-argument constructor fixes type 8, which
 * fetches a messaging token into a TaskCompletionSource. Any type above 7 falls into the default
 * branch and is run as that token fetch. Each case relies on the argument types its casts name; a
 * mismatch throws ClassCastException when run.
 */
package app.api;

import android.os.Bundle;
import android.util.Log;

import app.tasks.Task;
import app.tasks.TaskCompletionSource;
import app.tasks.TaskHolder;
import app.tasks.TaskNotifier;
import app.util.Validate;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ResolveAccountResponse;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.f6_2;
import com.google.android.gms.measurement.internal.g6_2;
import com.google.android.gms.measurement.internal.h6_2;
import com.google.android.gms.measurement.internal.i3_2;
import com.google.android.gms.measurement.internal.l3_2;
import com.google.android.gms.measurement.internal.l5_2;
import com.google.android.gms.measurement.internal.o2_2;
import com.google.android.gms.measurement.internal.o7_2;
import com.google.android.gms.measurement.internal.p2_2;
import com.google.android.gms.measurement.internal.q3_2;
import com.google.android.gms.measurement.internal.q5_2;
import com.google.android.gms.measurement.internal.r4_2;
import com.google.android.gms.measurement.internal.s3_2;
import com.google.android.gms.measurement.internal.s6_2;
import com.google.android.gms.measurement.internal.t2_2;
import com.google.android.gms.measurement.internal.z3_2;
import com.google.android.gms.measurement.internal.z6_2;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.signin.internal.zaj;
import com.google.firebase.messaging.FirebaseMessaging;

import app.convert.ValueConverter;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 7 are explicit cases, and every other value runs the token
     * fetch.
     */
    public final int taskType;
    public Object firstArg;
    public Object secondArg;

    /**
     * Argument order is reversed when stored: obj becomes secondArg and obj2 becomes firstArg. For
     * example, case 0 expects obj to be the SignInCoordinator and obj2 the zaj response.
     */
    public DispatchTask(Object obj, Object obj2, int type) {
        this.taskType = type;
        secondArg = obj;
        firstArg = obj2;
    }

    /**
     * Here firstArg is the FirebaseMessaging and secondArg the source, which is what the default
     * branch reads.
     */
    public DispatchTask(FirebaseMessaging messaging, TaskCompletionSource source) {
        this.taskType = 8;
        firstArg = messaging;
        secondArg = source;
    }

    @Override
    public final void run() {
        switch (taskType){
            case 0:
                SignInCoordinator signInCoordinator = (SignInCoordinator) secondArg;
                zaj response = (zaj) firstArg;
                // Throws NullPointerException here if the coordinator is null, before any of its
                // fields are touched.
                signInCoordinator.getClass();
                ConnectionResult connectionResult = response.b;
                // Two levels are checked: first the overall sign-in result, then the account
                // resolution nested inside it.
                if (connectionResult.S()) {
                    ResolveAccountResponse resolveAccountResponse = response.c;
                    ConnectionResult connectionResult2 = resolveAccountResponse.c;
                    if (!connectionResult2.S()) {
                        String valueOf = String.valueOf(connectionResult2);
                        StringBuilder sb = new StringBuilder(valueOf.length() + 48);
                        sb.append("Sign-in succeeded with resolve account failure: ");
                        sb.append(valueOf);
                        // A successful sign-in whose account resolution failed is logged as a
                        // should-not-happen case. It is reported as a connection failure with the
                        // resolution's result, and the sign-in client is disconnected before
                        // returning.
                        Log.wtf("SignInCoordinator", sb.toString(), new Exception());
                        ClientCache.ConnectionCallbacks connectionCallbacks = (ClientCache.ConnectionCallbacks) signInCoordinator.callbacks;
                        connectionCallbacks.onConnectionFailed(connectionResult2);
                        signInCoordinator.signInClient.disconnect();
                        return;
                    }
                    SignInListener connectionCallbacks2 = signInCoordinator.callbacks;
                    com.google.android.gms.common.internal.b_2 accountAccessor = resolveAccountResponse.w();
                    Set<Scope> set = signInCoordinator.scopes;
                    ClientCache.ConnectionCallbacks connectionCallbacks3 = (ClientCache.ConnectionCallbacks) connectionCallbacks2;
                    Objects.requireNonNull(connectionCallbacks3);
                    // A missing account accessor or scope set is treated as a failure with code 4
                    // instead of being stored.
                    if (accountAccessor == null || set == null) {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        connectionCallbacks3.onConnectionFailed(new ConnectionResult(4));
                    } else {
                        // The account and scopes are stored in both cases, but they are passed on
                        // to the client right away only if the callbacks are already connected.
                        connectionCallbacks3.account = accountAccessor;
                        connectionCallbacks3.scopes = set;
                        if (connectionCallbacks3.connected) {
                            connectionCallbacks3.client.i(accountAccessor, set);
                        }
                    }
                } else {
                    ((ClientCache.ConnectionCallbacks) signInCoordinator.callbacks).onConnectionFailed(connectionResult);
                }
                // Every path that reaches this point disconnects the sign-in client, whether the
                // response was forwarded as a success or as a failure.
                signInCoordinator.signInClient.disconnect();
                break;
            case 1:
                ((r4_2) secondArg).a.a();
                ((r4_2) secondArg).a.p((zzp) firstArg);
                break;
            case 2:
                AppMeasurementDynamiteService appMeasurementDynamiteService = (AppMeasurementDynamiteService) secondArg;
                com.google.android.gms.internal.measurement.v0_2 callback = (com.google.android.gms.internal.measurement.v0_2) firstArg;
                g6_2 serviceClient = appMeasurementDynamiteService.a.y();
                serviceClient.i();
                serviceClient.j();
                // The callback is not called here; it goes to u wrapped in a q3_2 together with
                // r(false) from the same service client.
                serviceClient.u(new q3_2(serviceClient, serviceClient.r(false), callback, 1));
                break;
            case 3:
                l5_2 propertyManager = (l5_2) secondArg;
                Bundle bundle = (Bundle) firstArg;
                propertyManager.i();
                propertyManager.j();
                // A null bundle throws NullPointerException with the message "null reference"; the
                // name read from it is then passed to Validate.checkNotNull.
                Objects.requireNonNull(bundle, "null reference");
                String string = bundle.getString("name");
                Validate.checkNotNull(string);
                // When f() returns false, the property is left alone and only a log line is
                // written.
                if (!((f4_2) propertyManager.a).f()) {
                    ((f4_2) propertyManager.a).d().F.a("Conditional property not cleared since app measurement is disabled");
                    break;
                } else {
                    // Built from the bundle's name with 0L, null and an empty string; no other
                    // bundle value goes into it.
                    zzkv property = new zzkv(string, 0L, null, "");
                    zzat expiredEvent;
                    try {
                        // Built from the bundle's app_id, expired_event_name, expired_event_params
                        // and creation_timestamp. If t0 rejects them with
                        // IllegalArgumentException, the task returns without passing anything to
                        // n.
                        expiredEvent = ((f4_2) propertyManager.a).A().t0(bundle.getString("app_id"), bundle.getString("expired_event_name"), bundle.getBundle("expired_event_params"), "", bundle.getLong("creation_timestamp"), true, true);
                    } catch (IllegalArgumentException unused) {
                        return;
                    }
                    ((f4_2) propertyManager.a).y().n(new zzab(bundle.getString("app_id"), "", property, bundle.getLong("creation_timestamp"), bundle.getBoolean("active"), bundle.getString("trigger_event_name"), null, bundle.getLong("trigger_timeout"), null, bundle.getLong("time_to_live"), expiredEvent));
                    break;
                }
            case 4:
                // The AtomicReference also serves as the monitor; holding it is what lets notify
                // be called on it.
                synchronized (firstArg) {
                    // notify sits in finally, so a thread waiting on the reference wakes even when
                    // computing the value throws.
                    try {
                        AtomicReference atomicReference = (AtomicReference) firstArg;
                        com.google.android.gms.measurement.internal.d_2 settings = ((f4_2) ((l5_2) secondArg).a).g;
                        String appId = ((f4_2) ((l5_2) secondArg).a).q().n();
                        o2_2 flag = p2_2.K;
                        Objects.requireNonNull(settings);
                        // With no app id, the value from a(null) on flag K is stored. Otherwise
                        // the value looked up in settings.c for that id and the flag's a field is
                        // first passed through the flag's a method.
                        atomicReference.set((Object) (appId == null ? (String) flag.a(null) : (String) flag.a(settings.c.a(appId, flag.a))));
                    } finally {
                        ((AtomicReference) firstArg).notify();
                    }
                }
                break;
            case 5:
                // Runs under the f6_2 monitor, so clearing its a flag and installing the service
                // happen as one step for other code that locks the same object.
                synchronized (secondArg) {
                    ((f6_2) secondArg).a = false;
                    // When c.o() returns true, nothing beyond clearing the flag happens; otherwise
                    // the connection is logged and the service is installed.
                    if (!((f6_2) secondArg).c.o()) {
                        ((f4_2) ((f6_2) secondArg).c.a).d().F.a("Connected to service");
                        g6_2 connectedClient = ((f6_2) secondArg).c;
                        t2_2 service = (t2_2) firstArg;
                        connectedClient.i();
                        // A null service throws here, after i() has run but before d is replaced.
                        Objects.requireNonNull(service, "null reference");
                        // The service is stored in d before t() and s() run.
                        connectedClient.d = service;
                        connectedClient.t();
                        connectedClient.s();
                        break;
                    }
                }
                break;
            case 6:
                z6_2 uploader = (z6_2) secondArg;
                // Each component is constructed with the uploader, has k() called, and is then
                // stored on the uploader. The order is database, config source, preferences,
                // validator, session tracker, reporter, then the i3_2.
                uploader.b().i();
                uploader.C = new s3_2(uploader);
                com.google.android.gms.measurement.internal.h_2 database = new com.google.android.gms.measurement.internal.h_2(uploader);
                database.k();
                uploader.c = database;
                com.google.android.gms.measurement.internal.d_2 config = uploader.K();
                z3_2 configSource = uploader.a;
                Objects.requireNonNull(configSource, "null reference");
                config.c = configSource;
                h6_2 preferences = new h6_2(uploader);
                preferences.k();
                uploader.p = preferences;
                o7_2 validator = new o7_2(uploader);
                validator.k();
                uploader.f = validator;
                q5_2 sessionTracker = new q5_2(uploader);
                sessionTracker.k();
                uploader.h = sessionTracker;
                s6_2 reporter = new s6_2(uploader);
                reporter.k();
                uploader.e = reporter;
                uploader.d = new i3_2(uploader);
                if (uploader.I != uploader.J) {
                    uploader.d().f.c("Not all upload components initialized", uploader.I, uploader.J);
                }
                uploader.E = true;
                // The same uploader is used again, under a second name, for the start-up steps
                // that follow.
                z6_2 uploader2 = (z6_2) secondArg;
                uploader2.b().i();
                com.google.android.gms.measurement.internal.h_2 database2 = uploader2.c;
                // The database is passed to z6_2.I before m() is called on it.
                z6_2.I(database2);
                database2.m();
                // A stored value of 0 is replaced with the current wall-clock time in
                // milliseconds; any non-zero value is kept.
                if (uploader2.p.p.a() == 0) {
                    l3_2 timestampPreference = uploader2.p.p;
                    // This line only null-checks e(); the time itself comes from
                    // System.currentTimeMillis.
                    Objects.requireNonNull((ValueConverter) uploader2.e());
                    timestampPreference.b(System.currentTimeMillis());
                }
                // D() runs last, after every component above is in place.
                uploader2.D();
                break;
            case 7:
                // The listener is read and called while the holder's lock is held; if there is no
                // listener, nothing happens.
                synchronized (((TaskHolder) secondArg).lock) {
                    TaskNotifier taskNotifier = ((TaskHolder) secondArg).listener;
                    if (taskNotifier != null) {
                        taskNotifier.onComplete((Task) firstArg);
                        break;
                    }
                }
                break;
            default:
                // Default branch, reached by type 8 and by any other value above 7.
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) firstArg;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) secondArg;
                Objects.requireNonNull(firebaseMessaging);
                try {
                    // Any Exception from a() is set on the task instead of escaping run; a normal
                    // return becomes the task's result.
                    String token = firebaseMessaging.a();
                    taskCompletionSource.task.setResult(token);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.task.setException(e);
                    return;
                }
        }
    }
}
