/*
 * Records the progress of a radio bearer handover during a call. Inter and intra handovers each
 * have started, failed and successful states, plus one state for a delivered measurement report.
 * Java and wire names match, so Gson output, toString and fromValue all share one uppercase
 * string, resolved through a table filled when the class loads.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState {

	@SerializedName("INTER_HO_STARTED")
    INTER_HO_STARTED("INTER_HO_STARTED"),
	@SerializedName("INTER_HO_FAILED")
    INTER_HO_FAILED("INTER_HO_FAILED"),
	@SerializedName("INTER_HO_SUCCESSFUL")
    INTER_HO_SUCCESSFUL("INTER_HO_SUCCESSFUL"),
	@SerializedName("INTRA_HO_STARTED")
    INTRA_HO_STARTED("INTRA_HO_STARTED"),
	@SerializedName("INTRA_HO_FAILED")
    INTRA_HO_FAILED("INTRA_HO_FAILED"),
	@SerializedName("INTRA_HO_SUCCESSFUL")
    INTRA_HO_SUCCESSFUL("INTRA_HO_SUCCESSFUL"),
	@SerializedName("MEASUREMENT_REPORT_DELIVERED")
    MEASUREMENT_REPORT_DELIVERED("MEASUREMENT_REPORT_DELIVERED");

	private final String value;
	private final static Map<String, VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState> CONSTANTS = new HashMap<String, VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState>();

	static {
		// Registration happens here rather than in the constructor because an enum constructor may
		// not read a non-constant static field such as CONSTANTS.
		for (VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Returns the single shared constant for a key, so results can be compared with ==.
	 */
	public static VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState fromValue(String value) {
		VoiceCallRadioBearerHandoverStateEntryData$RadioBearerHandoverState constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
