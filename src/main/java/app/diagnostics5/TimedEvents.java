/*
 * Pairs a package event list with the timestamp from which the report includes its events.
 */
package app.diagnostics5;

import app.tracker.PackageEventList;

public class TimedEvents {

	public final Object events;
	public long fromTimestamp;

	// ===== Constructor/destructor =====

	public TimedEvents(PackageEventList packageEvents, long fromTimestamp)
	{
		this.events = packageEvents;
		this.fromTimestamp = fromTimestamp;
	}
}
