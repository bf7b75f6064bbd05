/*
 * Contract for the states ClientConnectionManager swaps between. The manager forwards its public
 * calls and connection callbacks to whichever state is current.
 */
package app.api;

import android.os.Bundle;

import app.result.Result;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionState {
    void connect();

    /**
     * Returns whether the state disconnected; on true the manager clears its stored per-client
     * results.
     */
    boolean disconnect();

    <A extends com.google.android.gms.common.api.a_2.b_2, T extends com.google.android.gms.common.api.internal.a_2<? extends Result, A>> T enqueue(T t);

    void onConnected(Bundle bundle);

    void onConnectionFailed(ConnectionResult connectionResult, com.google.android.gms.common.api.a_2<?> api, boolean z);

    void onConnectionSuspended(int i);

    /**
     * Called by setFailureResult right after a fresh DisconnectedState is installed.
     */
    void beginConnecting();
}
