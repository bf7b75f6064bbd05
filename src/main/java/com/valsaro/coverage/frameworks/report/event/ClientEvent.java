/*
 * Client event whose payload is an ImeisvRecord; every constructor writes the given imsiSvn into
 * the payload, and equals and hashCode depend on the payload.
 */
package com.valsaro.coverage.frameworks.report.event;

import app.identity.ImeisvRecord;

public class ClientEvent extends ClientEventBase {

	public ImeisvRecord event_data;


	public ClientEvent(String eventCategory, String eventName, String imsiSvn) {
		this(eventCategory, eventName, imsiSvn, new ImeisvRecord());
		
	}

	public ClientEvent(String eventCategory, String eventName, String imsiSvn, ImeisvRecord event_data) {
		super(eventCategory, eventName);
		this.event_data = event_data;
		// The given record is changed in place, and a null record throws NullPointerException
		// here.
		this.event_data.setImeisvSvn(imsiSvn);
	}

	public ClientEvent(String eventCategory, String eventName, String eventConfig, String imsiSvn, ImeisvRecord event_data) {
		super(eventCategory, eventName, eventConfig);
		this.event_data = event_data;
		this.event_data.setImeisvSvn(imsiSvn);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing exact classes means a subclass instance never equals a plain ClientEvent.
		if (o == null || getClass() != o.getClass()) return false;

		ClientEvent that = (ClientEvent) o;

		return event_data != null ? event_data.equals(that.event_data) : that.event_data == null;

	}

	@Override
	public int hashCode() {
		return event_data != null ? event_data.hashCode() : 0;
	}
}
