/*
 * Critical-section action that stores the next time a call may happen for one transport context.
 * That time is the runtime clock's current time plus a fixed delay, written to the event store.
 */
package app.transport;

import runtime.TransportContext;

import synchronization.SynchronizationGuard;

public final class ScheduleDelayedAction implements SynchronizationGuard.CriticalSection {
    public final TransportRuntime runtime;
    public final TransportContext transportContext;
    public final long delayMs;

    public ScheduleDelayedAction(TransportRuntime runtime, TransportContext transportContext, long delayMs) {
        this.runtime = runtime;
        this.transportContext = transportContext;
        this.delayMs = delayMs;
    }

    @Override
    public final Object execute() {
        TransportRuntime shim = this.runtime;
        TransportContext transportContext = this.transportContext;
        long delayMs = this.delayMs;
        // The clock is read when execute runs, not when the action is built; with a clock time of
        // 10000 and delayMs 500, the stored time is 10500.
        shim.eventStore.recordNextCallTime(transportContext, shim.clock.getTime() + delayMs);
        return null;
    }
}
