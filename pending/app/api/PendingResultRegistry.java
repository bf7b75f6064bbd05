/*
 * Tracks outstanding pending results for a set of clients. addPendingResult adds a result and
 * installs removalCallback in its g field, and PendingResultRemover then drops the result from the
 * set when that callback is invoked. cancelAll detaches that callback from each result, calls a()
 * where the conditions hold, and removes the results whose k flag is set. The set is synchronized
 * and weakly keyed, so a result that has been garbage-collected vanishes from it.
 */
package app.api;

import app.result.Result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class PendingResultRegistry {
    public static final BasePendingResult<?>[] EMPTY_RESULTS = new BasePendingResult[0];
    public static final Status CONNECTION_LOST_STATUS = new Status(8, "The connection to Google Play services was lost");
    public final Map<com.google.android.gms.common.api.a_2.c_2<?>, com.google.android.gms.common.api.a_2.f_2> clients;
    public final Set<BasePendingResult<?>> pendingResults = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
    public final PendingResultCallback removalCallback = new PendingResultRemover(this);

    public PendingResultRegistry(Map<com.google.android.gms.common.api.a_2.c_2<?>, com.google.android.gms.common.api.a_2.f_2> clients) {
        this.clients = clients;
    }

    public final void cancelAll() {
        // Iterates over an array snapshot, so removing entries inside the loop does not disturb
        // the iteration; EMPTY_RESULTS only supplies the element type to toArray.
        for (BasePendingResult basePendingResult : this.pendingResults.toArray(EMPTY_RESULTS)) {
            // The removal callback is cleared first, so this loop alone decides whether the result
            // leaves the set.
            basePendingResult.g.set(null);
            boolean ready;
            synchronized (basePendingResult.a) {
                // a() runs when c holds no client or when m is false.
                if ((com.google.android.gms.common.api.c_2) basePendingResult.c.get() == null || !basePendingResult.m) {
                    basePendingResult.a();
                }
                // Java monitors are reentrant, so this nested block on the monitor already held
                // does not block.
                synchronized (basePendingResult.a) {
                    ready = basePendingResult.k;
                }
            }
            // Results whose k flag is still false after the step above stay registered.
            if (ready) {
                this.pendingResults.remove(basePendingResult);
            }
        }
    }

    public final void addPendingResult(BasePendingResult<? extends Result> basePendingResult) {
        this.pendingResults.add(basePendingResult);
        PendingResultCallback callback = this.removalCallback;
        basePendingResult.g.set(callback);
    }
}
