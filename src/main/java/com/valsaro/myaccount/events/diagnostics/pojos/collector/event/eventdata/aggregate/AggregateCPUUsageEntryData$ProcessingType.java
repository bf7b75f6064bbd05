/*
 * Names the processing categories that a CPU usage entry reports, from service through
 * perceptible. Gson serializes each category under its uppercase name, toString returns that same
 * name, and fromValue maps it back through a table built once at class load.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.aggregate;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum AggregateCPUUsageEntryData$ProcessingType {

	@SerializedName("SERVICE")
    SERVICE("SERVICE"),
	@SerializedName("FOREGROUND")
    FOREGROUND("FOREGROUND"),
	@SerializedName("BACKGROUND")
    BACKGROUND("BACKGROUND"),
	@SerializedName("VISIBLE")
    VISIBLE("VISIBLE"),
	@SerializedName("PERCEPTIBLE")
    PERCEPTIBLE("PERCEPTIBLE");

	private final String value;
	/**
	 * Only the static block below fills this map, and it runs after this initializer because
	 * static code executes in source order; if the two were swapped, the block would throw
	 * NullPointerException.
	 */
	private final static Map<String, AggregateCPUUsageEntryData$ProcessingType> CONSTANTS = new HashMap<String, AggregateCPUUsageEntryData$ProcessingType>();

	static {
		for (AggregateCPUUsageEntryData$ProcessingType c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private AggregateCPUUsageEntryData$ProcessingType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	public static AggregateCPUUsageEntryData$ProcessingType fromValue(String value) {
		AggregateCPUUsageEntryData$ProcessingType constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
