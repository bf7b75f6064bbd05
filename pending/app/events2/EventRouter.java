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
        bus.addEventListener(new EventForwarder(this));
        // Set after the listener is registered; an event delivered during registration would see a
        // null list.
        allowedEvents = new HashSet<>();
    }
}
