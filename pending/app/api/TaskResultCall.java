/*
 * Call handler that reports every outcome through a TaskCompletionSource. Remote failures become
 * an ApiException wrapping a Status, and runtime errors are set on the task unchanged. Subclasses
 * supply runTask, which execute wraps.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import app.tasks.TaskCompletionSource;

public abstract class TaskResultCall<T> extends BaseApiCall {
    public final TaskCompletionSource<T> completion;

    public TaskResultCall(int i, TaskCompletionSource<T> taskCompletionSource) {
        super(i);
        this.completion = taskCompletionSource;
    }

    @Override // app.api.ApiCallHandler
    public void setFailure(Status status) {
        this.completion.setException(new ApiException(status));
    }

    @Override // app.api.ApiCallHandler
    public void handleRuntimeError(RuntimeException runtimeException) {
        this.completion.setException(runtimeException);
    }

    @Override // app.api.ApiCallHandler
    public final void execute(ClientCache.Request<?> request) throws DeadObjectException {
        try {
            runTask(request);
        } catch (DeadObjectException e) {
            Status status = ApiCallHandler.statusFromException(e);
            this.completion.setException(new ApiException(status));
            throw e;
        } catch (RemoteException e2) {
            // Other remote failures only fail the task with a code-8 status; they are not
            // rethrown.
            Status status2 = ApiCallHandler.statusFromException(e2);
            this.completion.setException(new ApiException(status2));
        } catch (RuntimeException e3) {
            this.completion.setException(e3);
        }
    }

    public abstract void runTask(ClientCache.Request<?> request) throws RemoteException;
}
