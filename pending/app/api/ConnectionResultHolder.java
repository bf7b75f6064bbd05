/*
 * Pending result whose b maps a Status to its Result by returning the very same Status object,
 * with nothing wrapped.
 */
package app.api;

import app.result.Result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class ConnectionResultHolder extends BasePendingResult {
    public ConnectionResultHolder(com.google.android.gms.common.api.c_2 apiClient) {
        super(apiClient);
    }

    @Override // com.google.android.gms.common.api.internal.BasePendingResult
    public Result b(Status status) {
        return status;
    }
}
