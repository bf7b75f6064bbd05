/*
 * Receives a pending result as it is removed; PendingResultRemover implements it to drop that
 * result from its registry.
 */
package app.api;

import com.google.android.gms.common.api.internal.BasePendingResult;

public interface PendingResultCallback {
    void onResultRemoved(BasePendingResult<?> basePendingResult);
}
