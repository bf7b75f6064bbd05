/*
 * Holds a message sink and registers a NamedEventForwarder on the given bus that sends events to
 * it.
 */
package app.events2;

import connector.AnalyticsBridge;

import measurement.MeasurementApi;

public final class NamedEventRouter {
    public final AnalyticsBridge.MessageListener sink;

    public NamedEventRouter(MeasurementApi bus, AnalyticsBridge.MessageListener sink) {
        // The sink is assigned before registration, so the forwarder can reach it from the first
        // event.
        this.sink = sink;
        bus.addEventListener(new NamedEventForwarder(this));
    }
}
