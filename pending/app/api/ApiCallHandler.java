/*
 * Base for API calls that a client runs: subclasses report a failure as a Status or as a runtime
 * error, execute against a request, and are told when a pending result finishes.
 * statusFromException turns a remote failure into a Status with code 8.
 */
package app.api;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallHandler {
    /**
     * The int argument is accepted but not stored.
     */
    public ApiCallHandler(int i) {
    }

    /**
     * Example: a TransactionTooLargeException with message "too big" gives
     * "TransactionTooLargeException: too big". A null message is appended as the text "null".
     */
    public static Status statusFromException(RemoteException remoteException) {
        StringBuilder sb = new StringBuilder();
        if (remoteException instanceof TransactionTooLargeException) {
            sb.append("TransactionTooLargeException: ");
        }
        sb.append(remoteException.getLocalizedMessage());
        return new Status(8, sb.toString());
    }

    public abstract void setFailure(Status status);

    public abstract void handleRuntimeError(RuntimeException runtimeException);

    public abstract void execute(ClientCache.Request<?> request) throws DeadObjectException;

    public abstract void notifyFinished(BasePendingResultPlaceholder basePendingResult, boolean z);
}
