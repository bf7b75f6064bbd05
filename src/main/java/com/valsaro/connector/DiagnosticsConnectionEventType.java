/*
 * Names the diagnostics connection events. Each constant pairs an event type string with a
 * send-now variant, which getEventTypeSendNow returns, and DATABASE_FLUSH uses the same string for
 * both.
 */
package com.valsaro.connector;

import org.apache.commons.lang3.builder.ToStringBuilder;

public enum DiagnosticsConnectionEventType {

	DIAGNOSTICS_DEFAULT("diagnostics.default.send", "diagnostics.now.default.send"),
	POST_REPORT("diagnostics.post.report.send", "diagnostics.now.post.report.send"),
	SAVE_ISSUE_REPORT("diagnostics.save.issue.report", "diagnostics.now.save.issue.report"),
	POST_CIQ_STATE("diagnostics.ciq.toggle.state", "diagnostics.now.ciq.toggle.state"),
	DATABASE_FLUSH("event.application.database_flushed", "event.application.database_flushed");

	private final String eventType;
	private final String eventTypeSendNow;

	@Override
	public String toString() {
		// Renders both strings and the constant name through ToStringBuilder, so logs show which
		// constant carries which pair.
		return new ToStringBuilder(this)
				.append("eventType", eventType)
				.append("eventTypeSendNow", eventTypeSendNow)
				.append("name", name())
				.toString();
	}

	DiagnosticsConnectionEventType(String aEventType, String aEventTypeSendNow) {
		eventType = aEventType;
		eventTypeSendNow = aEventTypeSendNow;
	}

	public String getEventType() {
		return eventType;
	}

	public String getEventTypeSendNow() {
		return eventTypeSendNow;
	}
}
