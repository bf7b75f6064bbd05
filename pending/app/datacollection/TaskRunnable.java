package app.datacollection;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.g6_2;
import com.google.android.gms.measurement.internal.l5_2;
import com.google.android.gms.measurement.internal.r4_2;
import com.google.android.gms.measurement.internal.t2_2;
import com.google.android.gms.measurement.internal.z6_2;
import com.google.android.gms.measurement.internal.zzab;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzkv;
import com.google.android.gms.measurement.internal.zzp;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.Timeout;

import triggers.TriggerSink;

import java.util.Objects;
import java.util.concurrent.CancellationException;

import kotlin.Result;

import locationupdates.LocationUpdateListener;

/**
 * Runs one of several unrelated actions chosen by kind; the meaning and types of first and second
 * depend on kind.
 */
public class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // kind 0: first is a ViewHolder whose root is a Framework and second is a Timeout,
            // sent with wall-clock and elapsed-time stamps.
            case 0:
                Objects.toString((Timeout) second);
                ((Framework) ((ViewHolder) first).root).processEvent(
                        new Event((Timeout) second, System.currentTimeMillis(), SystemClock.elapsedRealtime()));
                break;
            case 1:
                ((Framework) first).dispatchEvent((Event) second);
                break;
            case 2:
                ((TriggerSink) first).tracker.provider.register((LocationUpdateListener) second);
                break;
            case 3:
                // kind 3: hands the result of the future to the continuation.
                try {
                    ((kotlinx.coroutines.j_2) second).resumeWith(
                            Result.constructor_impl(((com.google.common.util.concurrent.l_2) first).get()));
                } catch (Throwable throwable) {
                    // Unwraps the wrapper exception so the continuation gets the underlying cause.
                    Throwable cause = throwable.getCause();
                    if (cause == null) {
                        cause = throwable;
                    }

                    // A cancelled future cancels the continuation instead of resuming it with an
                    // error.
                    if (throwable instanceof CancellationException) {
                        ((kotlinx.coroutines.j_2) second).t(cause);
                    } else {
                        ((kotlinx.coroutines.j_2) second).resumeWith(Result.constructor_impl(vf.a_2.G(cause)));
                    }
                }
                break;
            case 4:
                ((r4_2) this.first).a.a();
                // The two branches match except for the final call, chosen by whether w() returns
                // null.
                if (((zzab) this.second).c.w() == null) {
                    z6_2 engine = ((r4_2) this.first).a;
                    zzab property = (zzab) this.second;
                    Objects.requireNonNull(engine);
                    String id = property.a;
                    Objects.requireNonNull(id, "null reference");
                    zzp target = engine.y(id);
                    if (target != null) {
                        engine.n(property, target);
                    }
                } else {
                    z6_2 engine = ((r4_2) this.first).a;
                    zzab property = (zzab) this.second;
                    Objects.requireNonNull(engine);
                    String id = property.a;
                    Objects.requireNonNull(id, "null reference");
                    zzp target = engine.y(id);
                    if (target != null) {
                        engine.q(property, target);
                    }
                }
                break;
            case 5: {
                l5_2 service = (l5_2) this.first;
                Bundle bundle = (Bundle) this.second;
                service.i();
                service.j();
                Objects.requireNonNull(bundle, "null reference");
                String name = bundle.getString("name");
                String origin = bundle.getString("origin");
                u9.l_2.f(name);
                u9.l_2.f(origin);
                Objects.requireNonNull(bundle.get("value"), "null reference");
                // Nothing is stored while measurement is disabled; the reason is only logged.
                if (!((f4_2) service.a).f()) {
                    ((f4_2) service.a).d().F.a("Conditional property not set since app measurement is disabled");
                } else {
                    zzkv userProperty = new zzkv(name, bundle.getLong("triggered_timestamp"), bundle.get("value"), origin);
                    zzat triggeredEvent;
                    zzat timedOutEvent;
                    zzat expiredEvent;
                    try {
                        triggeredEvent = ((f4_2) service.a).A()
                                .t0(bundle.getString("app_id"), bundle.getString("triggered_event_name"),
                                bundle.getBundle("triggered_event_params"), origin, 0L, true, true);
                        timedOutEvent = ((f4_2) service.a).A()
                                .t0(bundle.getString("app_id"), bundle.getString("timed_out_event_name"),
                                bundle.getBundle("timed_out_event_params"), origin, 0L, true, true);
                        expiredEvent = ((f4_2) service.a).A()
                                .t0(bundle.getString("app_id"), bundle.getString("expired_event_name"),
                                bundle.getBundle("expired_event_params"), origin, 0L, true, true);
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                    zzab conditionalProperty = new zzab(bundle.getString("app_id"), origin, userProperty,
                            bundle.getLong("creation_timestamp"), false, bundle.getString("trigger_event_name"),
                            timedOutEvent, bundle.getLong("trigger_timeout"), triggeredEvent,
                            bundle.getLong("time_to_live"), expiredEvent);
                    ((f4_2) service.a).y().n(conditionalProperty);
                }
                break;
            }
            case 6:
                ((l5_2) this.first).E((Boolean) this.second, true);
                break;
            case 7: {
                g6_2 client = (g6_2) this.first;
                t2_2 service = client.d;
                // With no service connection the consent settings are only logged as failed.
                if (service == null) {
                    ((f4_2) client.a).d().f.a("Failed to send consent settings to service");
                } else {
                    try {
                        Objects.requireNonNull((zzp) this.second, "null reference");
                        service.k((zzp) this.second);
                        ((g6_2) this.first).t();
                    } catch (RemoteException e) {
                        ((f4_2) ((g6_2) this.first).a).d().f.b("Failed to send consent settings to the service", e);
                    }
                }
                break;
            }
            case 8:
                ((AppMeasurementDynamiteService) this.first).a.A().C((com.google.android.gms.internal.measurement.v0_2) this.second, ((AppMeasurementDynamiteService) this.first).a.a());
                break;
            case 9:
                // kind 9: if the source task was cancelled, the dependent task is cancelled too.
                if (((va.g_2) this.second).k()) {
                    ((va.w_2) ((va.o_2) this.first).d).r();
                } else {
                    Object result;
                    try {
                        result = ((va.a_2) ((va.o_2) this.first).c).then((va.g_2) this.second);
                    } catch (RuntimeExecutionException e) {
                        // A runtime wrapper is unwrapped when its cause is an Exception; otherwise
                        // the wrapper itself is reported.
                        if (e.getCause() instanceof Exception) {
                            ((va.w_2) ((va.o_2) this.first).d).p((Exception) e.getCause());
                        } else {
                            ((va.w_2) ((va.o_2) this.first).d).p(e);
                        }
                        break;
                    } catch (Exception e) {
                        ((va.w_2) ((va.o_2) this.first).d).p(e);
                        break;
                    }

                    ((va.w_2) ((va.o_2) this.first).d).q(result);
                }
                break;
            default:
                // default: notifies the success listener under the lock, and skips the call if the
                // listener has been cleared.
                synchronized (((va.o_2) this.first).c) {
                    Object listener = ((va.o_2) this.first).d;
                    if (listener != null) {
                        ((va.e_2) listener).onSuccess(((va.g_2) this.second).i());
                    }
                }
        }
    }
}
