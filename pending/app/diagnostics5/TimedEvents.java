package app.diagnostics5;

import app.tracker.PackageEventList;

import service.ServiceHandle;

import java.util.Objects;

public class TimedEvents {

	public final Object events;
	/**
	 * Set only by the two-argument constructor; otherwise it stays 0.
	 */
	public long fromTimestamp;

	// ===== Constructor/destructor =====

	public TimedEvents(ServiceHandle handle) {
		// A null handle is rejected immediately.
		Objects.requireNonNull(handle, "null reference");
		Object obj = handle;
		this.events = obj;
	}

	public TimedEvents(PackageEventList packageEvents, long fromTimestamp)
	{
		this.events = packageEvents;
		this.fromTimestamp = fromTimestamp;
	}
}
