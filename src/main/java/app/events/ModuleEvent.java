package app.events;

/**
 * A bus event that the data-collection framework hands to the modules subscribed to its class.
 */
public abstract class ModuleEvent extends BusEvent {
}
