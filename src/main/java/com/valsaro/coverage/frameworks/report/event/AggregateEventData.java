/*
 * Event data that adds a start and an end period string to ImeisvRecord, with equals and hashCode
 * both built from those two strings.
 */
package com.valsaro.coverage.frameworks.report.event;

import java.io.Serializable;

import app.identity.ImeisvRecord;

/**
 * subclass of ImeisvRecord adding 2 parameters which designate the timeframe of the event
 */
public class AggregateEventData extends ImeisvRecord implements Serializable {


	public String period_start;

	public String period_end;

	/**
	 * Leaves both periods null, a state that equals and hashCode accept.
	 */
	public AggregateEventData() {
		// do empty
	}

	public AggregateEventData(String period_start, String period_end) {
		this.period_start = period_start;
		this.period_end = period_end;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof AggregateEventData)) return false;

		AggregateEventData that = (AggregateEventData) o;

		// Null-safe check: a null start matches only a null start, otherwise String.equals
		// decides; the end is compared the same way below.
		if (period_start != null ? !period_start.equals(that.period_start) : that.period_start != null)
			return false;
		return period_end != null ? period_end.equals(that.period_end) : that.period_end == null;
	}

	public String getPeriodEnd() {
		return period_end;
	}

	public String getPeriodStart() {
		return period_start;
	}

	@Override
	public int hashCode() {
		// Nulls count as 0, so a null start and an end of "x" hash to 31 * 0 + 120 = 120.
		int result = period_start != null ? period_start.hashCode() : 0;
		result = 31 * result + (period_end != null ? period_end.hashCode() : 0);
		return result;
	}

	public void setPeriodEnd(String period_end) {
		this.period_end = period_end;
	}

	public void setPeriodStart(String period_start) {
		this.period_start = period_start;
	}
}
