/*
 * Critical-section action that asks the runtime's work scheduler to schedule a transport context
 * again, with the attempt number raised by one. It returns null because only the scheduling call
 * matters.
 */
package app.transport;

import runtime.TransportContext;

import synchronization.SynchronizationGuard;

public final class RetryScheduleAction implements SynchronizationGuard.CriticalSection {
    public final TransportRuntime runtime;
    public final TransportContext transportContext;
    public final int attempt;

    public RetryScheduleAction(TransportRuntime runtime, TransportContext transportContext, int attempt) {
        this.runtime = runtime;
        this.transportContext = transportContext;
        this.attempt = attempt;
    }

    @Override
    public final Object execute() {
        TransportRuntime shim = this.runtime;
        TransportContext transportContext = this.transportContext;
        int attempt = this.attempt;
        // Passes the next attempt number; for example, a stored attempt of 2 schedules attempt 3.
        shim.workScheduler.schedule(transportContext, attempt + 1);
        return null;
    }
}
