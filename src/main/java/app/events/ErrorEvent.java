/*
 * Event with no payload; publishing it sends only its type.
 */
package app.events;

public class ErrorEvent extends BusEvent {
}
