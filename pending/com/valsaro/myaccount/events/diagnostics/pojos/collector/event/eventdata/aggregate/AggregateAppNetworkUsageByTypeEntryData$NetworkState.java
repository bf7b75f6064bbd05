package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.aggregate;

import java.util.HashMap;
import java.util.Map;

import yd.c_2;

/**
 * Each wire string equals its constant name. fromValue still matches only the exact string, so
 * "wifi" is rejected.
 */
public enum AggregateAppNetworkUsageByTypeEntryData$NetworkState {

	@c_2("KNOWN")
    KNOWN("KNOWN"),
	@c_2("UNKNOWN")
    UNKNOWN("UNKNOWN"),
	@c_2("ROAMING")
    ROAMING("ROAMING"),
	@c_2("WIFI")
    WIFI("WIFI"),
	@c_2("EMERGENCY")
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
	 * Any string outside the five listed ones, including null, throws IllegalArgumentException
	 * instead of returning null.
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
