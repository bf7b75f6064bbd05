/*
 * Tells which clock setting a user changed: date, time or timezone. The wire form is lowercase, so
 * DATE serializes as "date" and toString gives "date". fromValue("date") returns DATE through a
 * table keyed on those strings.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.aggregate;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum AggregateDateTimeChangesEntryData$ChangedByUser {

	@SerializedName("date")
    DATE("date"),
	@SerializedName("time")
    TIME("time"),
	@SerializedName("timezone")
    TIMEZONE("timezone");

	private final String value;
	private final static Map<String, AggregateDateTimeChangesEntryData$ChangedByUser> CONSTANTS = new HashMap<String, AggregateDateTimeChangesEntryData$ChangedByUser>();

	static {
		for (AggregateDateTimeChangesEntryData$ChangedByUser c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private AggregateDateTimeChangesEntryData$ChangedByUser(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Callers must pass the lowercase form; fromValue("DATE") throws IllegalArgumentException
	 * because only lowercase keys are stored.
	 */
	public static AggregateDateTimeChangesEntryData$ChangedByUser fromValue(String value) {
		AggregateDateTimeChangesEntryData$ChangedByUser constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
