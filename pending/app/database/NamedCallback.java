/*
 * Holds one target whose type depends on the method called, with no kind field: call shuts down a
 * transport runtime's executor and returns null, apply runs the target SQL string on a connection,
 * and onFailure and then pass the target with their argument to static helpers on its class.
 */
package app.database;

import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.perf.config.RemoteConfigManager;

import app.transport.TransportRuntime;
import sqlite.DatabaseConnection;
import tasks.Task;

public final class NamedCallback implements functions.Function, guard.Guard.Callable, tasks.Continuation, tasks.OnFailureListener {
    public final Object target;

    public NamedCallback(Object obj) {
        this.target = obj;
    }

    @Override // guard.Guard.Callable
    public Object call() {
        ((TransportRuntime) this.target).executor.shutdown();
        return null;
    }

    @Override // tasks.OnFailureListener
    public void onFailure(Exception exc) {
        RemoteConfigManager.b((RemoteConfigManager) this.target, exc);
    }

    @Override // tasks.Continuation
    public Object then(Task task) {
        return SessionReportingCoordinator.a((SessionReportingCoordinator) this.target, task);
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        ((DatabaseConnection) obj).executeSimple((String) this.target);
        return null;
    }
}
