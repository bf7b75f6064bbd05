/*
 * Tracks one client connection through a swappable ConnectionState object. connect, enqueue and
 * disconnect forward to whichever state is current, while connection callbacks forward to it under
 * the shared lock. setFailureResult records a failure, drops back to a fresh DisconnectedState
 * that begins connecting again, and wakes threads waiting on condition. getConnectionResult starts
 * a connect and waits on condition until the state stops connecting, then reports success, the
 * stored failure or a fallback result. connectionResults collects per-client outcomes and is
 * cleared when a disconnect succeeds.
 */
package app.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import app.common.ConnectionHelper;
import app.result.Result;
import app.signin.SignInClient;
import app.signin.SignInOptions;
import app.util.ClientSettings;

import com.google.android.gms.common.ConnectionResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class ClientConnectionManager implements ManagedClient, ManagedConnection {
    public final Context context;
    public final Lock lock;
    public final ConnectionHandler handler;
    public final ClientSettings clientSettings;
    public final Map<com.google.android.gms.common.api.a_2<?>, Boolean> apiRequirements;
    public final ConnectionHelper availability;
    public final Condition condition;
    public final Dispatcher owner;
    /**
     * Keyed by client key; disconnect empties it only when the current state reports that it
     * disconnected.
     */
    public final Map<com.google.android.gms.common.api.a_2.c_2<?>, ConnectionResult> connectionResults = new HashMap();
    public final com.google.android.gms.common.api.a_2.a_3<? extends SignInClient, SignInOptions> clientBuilder;
    public final Map<com.google.android.gms.common.api.a_2.c_2<?>, com.google.android.gms.common.api.a_2.f_2> clientImpls;
    public int pendingCount;
    /**
     * Volatile so that isConnected and getConnectionResult, which read it without taking the lock,
     * see the latest state set by another thread.
     */
    public volatile ConnectionState currentState;
    /**
     * Holds the last failure set by setFailureResult. It stays null until then, and while it is
     * null getConnectionResult falls back to code 13.
     */
    public ConnectionResult failureResult = null;
    public final ResultDispatcher resultDispatcher;

    public ClientConnectionManager(Context context, Dispatcher dispatcher, Lock lock, Looper looper, ConnectionHelper connectionHelper, Map<com.google.android.gms.common.api.a_2.c_2<?>, com.google.android.gms.common.api.a_2.f_2> map, ClientSettings clientSettings, Map<com.google.android.gms.common.api.a_2<?>, Boolean> map2, com.google.android.gms.common.api.a_2.a_3<? extends SignInClient, SignInOptions> builder, ArrayList<ConnectionAware> arrayList, ResultDispatcher resultDispatcher) {
        this.context = context;
        this.lock = lock;
        this.availability = connectionHelper;
        this.clientImpls = map;
        this.clientSettings = clientSettings;
        this.apiRequirements = map2;
        this.clientBuilder = builder;
        this.owner = dispatcher;
        this.resultDispatcher = resultDispatcher;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            // Each ConnectionAware in the list gets a back-reference to this manager before any
            // state exists.
            i++;
            ((ConnectionAware) obj).manager = this;
        }
        this.handler = new ConnectionHandler(this, looper);
        // condition comes from the same lock that the callbacks and setFailureResult hold, so
        // signalAll there is made while holding its lock.
        condition = lock.newCondition();
        // Every manager starts disconnected, and nothing connects until connect is called.
        currentState = new DisconnectedState(this);
    }

    @Override
    public final boolean isConnected() {
        return currentState instanceof ConnectedState;
    }

    @Override
    public final void connect() {
        // Runs without taking the lock; the current state decides what connecting means.
        currentState.connect();
    }

    @Override
    public final void onConnectionSuspended(int i) {
        lock.lock();
        try {
            // The callbacks take the lock so that a transition one of them triggers cannot
            // interleave with another callback or with setFailureResult.
            currentState.onConnectionSuspended(i);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final boolean hasListener(OnCompleteListener onCompleteListener) {
        return false;
    }

    @Override
    public final <A extends com.google.android.gms.common.api.a_2.b_2, T extends com.google.android.gms.common.api.internal.a_2<? extends Result, A>> T enqueue(T t) {
        // t.j() is called before t is handed to the state, whatever that state is.
        t.j();
        // The caller gets whatever object the state returns.
        return (T) currentState.enqueue(t);
    }

    @Override
    public final void disconnect() {
        // Stored per-client results are discarded only when the state reports true, so a refused
        // disconnect keeps them.
        if (currentState.disconnect()) {
            connectionResults.clear();
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        lock.lock();
        try {
            currentState.onConnected(bundle);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr) {
        // Nested output gets the caller's prefix plus two spaces; for example, prefix "  " becomes
        // "    " for each client's own dump.
        String strConcat = String.valueOf(str).concat("  ");
        printWriter.append((CharSequence) str).append("mState=").println(currentState);
        for (com.google.android.gms.common.api.a_2<?> api : apiRequirements.keySet()) {
            // For each API in apiRequirements, prints its c field and then lets the matching
            // client from clientImpls dump itself.
            printWriter.append((CharSequence) str).append((CharSequence) api.c).println(":");
            clientImpls.get(api.a()).f(strConcat, fileDescriptor, printWriter, strArr);
        }
    }

    @Override
    public final void resume() {
    }

    @Override
    public final ConnectionResult getConnectionResult() {
        // Asks the current state to connect before waiting, so the loop below has an attempt to
        // wait for.
        connect();
        // Loops because a wake-up can arrive while the state is still connecting; it exits once
        // any other state is current.
        while (currentState instanceof ConnectingState) {
            try {
                condition.await();
            } catch (InterruptedException unused) {
                // Restores the interrupt flag that catching cleared, then returns code 15 instead
                // of waiting further.
                Thread.currentThread().interrupt();
                return new ConnectionResult(15, null);
            }
        }
        if (currentState instanceof ConnectedState) {
            return ConnectionResult.e;
        }
        ConnectionResult connectionResult = this.failureResult;
        // A stored failure wins; otherwise code 13 is returned, for example when the state settled
        // without setFailureResult ever being called.
        return connectionResult != null ? connectionResult : new ConnectionResult(13, null);
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult, com.google.android.gms.common.api.a_2<?> api, boolean z) {
        lock.lock();
        try {
            currentState.onConnectionFailed(connectionResult, api, z);
        } finally {
            lock.unlock();
        }
    }

    public final void setFailureResult(ConnectionResult connectionResult) {
        lock.lock();
        try {
            failureResult = connectionResult;
            // A fresh DisconnectedState replaces whatever state was current and is told to begin
            // connecting, so a failure restarts the cycle rather than ending it.
            currentState = new DisconnectedState(this);
            currentState.beginConnecting();
            // Wakes every thread blocked in getConnectionResult so that each re-checks the new
            // state.
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }
}
