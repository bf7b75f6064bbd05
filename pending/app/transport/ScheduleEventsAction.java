/*
 * Critical-section action that records a failure for the given persisted events in the runtime's
 * event store. It then sets the transport context's next call time to the clock's current time
 * plus delayMs and returns null.
 */
package app.transport;

import persistence.PersistedEvent;

import runtime.TransportContext;

import synchronization.SynchronizationGuard;

public final class ScheduleEventsAction implements SynchronizationGuard.CriticalSection {
    public final TransportRuntime runtime;
    public final Iterable<PersistedEvent> events;
    public final TransportContext transportContext;
    public final long delayMs;

    public ScheduleEventsAction(TransportRuntime runtime, Iterable<PersistedEvent> events, TransportContext transportContext, long delayMs) {
        this.runtime = runtime;
        this.events = events;
        this.transportContext = transportContext;
        this.delayMs = delayMs;
    }

    @Override
    public final Object execute() {
        TransportRuntime shim = this.runtime;
        Iterable<PersistedEvent> events = this.events;
        TransportContext transportContext = this.transportContext;
        long delayMs = this.delayMs;
        // The failure is recorded before the next call time is set; with a clock time of 2000 and
        // delayMs 3000, the stored next call time is 5000.
        shim.eventStore.recordFailure(events);
        shim.eventStore.recordNextCallTime(transportContext, shim.clock.getTime() + delayMs);
        return null;
    }
}
