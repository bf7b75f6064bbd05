/*
 * Base for registering the listener held in a ListenerHolder with a client. Subclasses implement
 * registerListener, which is given a TaskCompletionSource<Void> and may throw RemoteException.
 */
package app.api;

import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

public abstract class RegistrationMethod<A extends com.google.android.gms.common.api.a_2.b_2, L> {
    public final ListenerHolder<L> listenerHolder;

    public RegistrationMethod(ListenerHolder<L> listenerHolder) {
        this.listenerHolder = listenerHolder;
    }

    public abstract void registerListener(A client, TaskCompletionSource<Void> taskCompletionSource) throws RemoteException;
}
