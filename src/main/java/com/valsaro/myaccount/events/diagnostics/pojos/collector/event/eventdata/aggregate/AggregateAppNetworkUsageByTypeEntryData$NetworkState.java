/*
 * Lists the network states by which an app's usage entry can be grouped, with Gson serializing
 * each one under its uppercase name. A static table keyed by that name is built when the class
 * loads, so fromValue can turn a string back into a constant. toString returns the same string.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.aggregate;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum AggregateAppNetworkUsageByTypeEntryData$NetworkState {

	@SerializedName("KNOWN")
    KNOWN("KNOWN"),
	@SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
	@SerializedName("ROAMING")
    ROAMING("ROAMING"),
	@SerializedName("WIFI")
    WIFI("WIFI"),
	@SerializedName("EMERGENCY")
    EMERGENCY("EMERGENCY");

	private final String value;
	private final static Map<String, AggregateAppNetworkUsageByTypeEntryData$NetworkState> CONSTANTS = new HashMap<String, AggregateAppNetworkUsageByTypeEntryData$NetworkState>();

	static {
		for (AggregateAppNetworkUsageByTypeEntryData$NetworkState c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private AggregateAppNetworkUsageByTypeEntryData$NetworkState(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * A null or unlisted key such as "wifi" finds nothing in the table and raises
	 * IllegalArgumentException carrying that key as its message.
	 */
	public static AggregateAppNetworkUsageByTypeEntryData$NetworkState fromValue(String value) {
		AggregateAppNetworkUsageByTypeEntryData$NetworkState constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
