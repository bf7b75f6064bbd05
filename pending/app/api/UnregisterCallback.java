/*
 * Continuation that turns a Boolean unregistration result into either success or an ApiException.
 */
package app.api;

import app.tasks.Continuation;
import app.tasks.Task;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class UnregisterCallback implements Continuation {
    @Override // app.tasks.Continuation
    public final Object then(Task task) throws Exception {
        // A true result yields null; false throws an ApiException with code 13 and the message
        // "listener already unregistered".
        if (((Boolean) task.getResult()).booleanValue()) {
            return null;
        }
        throw new ApiException(new Status(13, "listener already unregistered"));
    }
}
