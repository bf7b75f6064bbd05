/*
 * Removal callback that PendingResultRegistry installs on each result it adds; when invoked, it
 * takes that result out of the registry's set.
 */
package app.api;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class PendingResultRemover implements PendingResultCallback {
    public final PendingResultRegistry registry;

    public PendingResultRemover(PendingResultRegistry pendingResultRegistry) {
        this.registry = pendingResultRegistry;
    }

    @Override // app.api.PendingResultCallback
    public final void onResultRemoved(BasePendingResult<?> basePendingResult) {
        // Removing a result that is not in the set has no effect.
        this.registry.pendingResults.remove(basePendingResult);
    }
}
