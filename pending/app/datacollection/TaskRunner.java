/*
 * Runs one small action on a stored target, chosen by an int kind fixed at construction. The kind
 * also decides what type the target must be, because run casts it without checking. Kind 1 fails
 * pending requests as a lost service connection. Kind 2 hands a listener the measurement service
 * component. Kind 3 force-releases a wake lock on timeout. Every other kind notifies a
 * ListenerHolder's listener. A target whose type does not match its kind fails with
 * ClassCastException when run.
 */
package app.datacollection;

import android.content.ComponentName;
import android.content.Context;

import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.f6_2;
import com.google.android.gms.measurement.internal.g6_2;

import java.util.Objects;

import callbacks.Listener;
import callbacks.ListenerHolder;
import requests.PendingRequests;
import wakelock.WakeLock;

/**
 * Runs one of several small tasks on its target, selected by kind. Kind 0 (clearing the module
 * tables) is ModuleTablesCleaner.
 */

public class TaskRunner implements Runnable {

    /**
     * Held as Object so one runner type can serve every kind; the creator must pair it with a kind
     * whose cast in run fits.
     */
    public final Object target;
    public final int kind;

    public TaskRunner(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public void run () {
        switch (this.kind) {
            case 1: {
                PendingRequests sTarget = (PendingRequests) this.target;
                // Hands failure code 2 and the disconnect message to the pending requests.
                sTarget.fail(2, "Service disconnected");
                return;
            }
            case 2: {
                f6_2 sTarget = (f6_2) this.target;
                g6_2 listener = sTarget.c;
                Context actualContext = ((f4_2) listener.a).a;
                Objects.requireNonNull((f4_2) sTarget.c.a);
                // Builds a ComponentName for the measurement service class in the package of the
                // context taken from the listener, then passes it with the listener to g6_2.w.
                g6_2.w(listener, new ComponentName(actualContext, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            }
            case 3: {
                WakeLock sTarget = (WakeLock) this.target;
                // Holding the wake lock's own lock keeps the held check and the releases from
                // interleaving with other code that uses the same lock.
                synchronized (sTarget.lock) {
                    if (sTarget.isHeld()) {
                        String.valueOf(sTarget.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        sTarget.releaseAll();
                        // If releaseAll still leaves the lock held, the count is set to 1 and
                        // released once more.
                        if (sTarget.isHeld()) {
                            sTarget.refCount = 1;
                            sTarget.release(0);
                        }
                    }
                    return;
                }
            }
            default:
            {
                // Any kind other than 1 to 3 lands here, so the target must be a ListenerHolder.
                ListenerHolder sTarget = (ListenerHolder) this.target;
                // The listener is read and called under the holder's lock, so it cannot be swapped
                // or nulled partway through the call.
                synchronized (sTarget.lock) {
                    Listener listener = sTarget.listener;
                    if (listener != null) {
                        listener.onEvent();
                    }
                    return;
                }
            }
        }
    }
}
