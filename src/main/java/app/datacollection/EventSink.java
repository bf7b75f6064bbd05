package app.datacollection;

/**
 * Receives what modules report back to the framework.
 */
public interface EventSink {
}
