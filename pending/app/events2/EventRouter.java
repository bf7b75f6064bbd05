package app.events2;

import connector.AnalyticsBridge;

import java.util.HashSet;
import java.util.Set;

import measurement.MeasurementApi;

/**
 * Registers an EventForwarder on the bus at construction and holds the sink and allow list it
 * uses.
 */
public final class EventRouter {
    public final AnalyticsBridge.MessageListener sink;
    public final Set<String> allowedEvents;

    public EventRouter(MeasurementApi bus, AnalyticsBridge.MessageListener sink) {
        this.sink = sink;
        // Set before the listener is registered, so an event delivered during registration sees
        // the list.
        allowedEvents = new HashSet<>();
        bus.addEventListener(new EventForwarder(this));
    }
}
