/*
 * Base for a call that runs against a client and settles a TaskCompletionSource of its result
 * type; executeTask may throw RemoteException. The constructor does nothing and is marked
 * deprecated.
 */
package app.api;

import android.os.RemoteException;

import app.tasks.TaskCompletionSource;

public abstract class TaskApiCall<A extends com.google.android.gms.common.api.a_2.b_2, ResultT> {
    @Deprecated
    public TaskApiCall() {
    }

    public abstract void executeTask(A client, TaskCompletionSource<ResultT> taskCompletionSource) throws RemoteException;
}
