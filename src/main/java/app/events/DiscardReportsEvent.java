package app.events;

/**
 * Asks for the unsent hourly reports to be dropped after a failed upload.
 */
public class DiscardReportsEvent extends BusEvent {
}
