/*
 * Connection-failure listener that turns any failure into a Status with code 8 and hands that
 * status to its ConnectionResultHolder.
 */
package app.api;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

public final class ConnectionFailedCallback implements com.google.android.gms.common.api.c_2.c_3 {
    public final ConnectionResultHolder holder;

    public ConnectionFailedCallback(ConnectionResultHolder connectionResultHolder) {
        this.holder = connectionResultHolder;
    }

    @Override // com.google.android.gms.common.api.c_2.c_3
    public final void g(ConnectionResult connectionResult) {
        // The incoming ConnectionResult is ignored, so every failure yields the same status with
        // no message.
        holder.e(new Status(8, (String) null));
    }
}
