/*
 * Marks whether an IMS signalling message was sent or received. Gson writes each constant under
 * its uppercase name, toString returns that name, and fromValue finds the constant again through a
 * map built once at class load.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum VoiceCallImsSignallingMessageEntryData$MessageOrigin {

	@SerializedName("RECEIVED")
    RECEIVED("RECEIVED"),
	@SerializedName("SENT")
    SENT("SENT");

	private final String value;
	private final static Map<String, VoiceCallImsSignallingMessageEntryData$MessageOrigin> CONSTANTS = new HashMap<String, VoiceCallImsSignallingMessageEntryData$MessageOrigin>();

	static {
		for (VoiceCallImsSignallingMessageEntryData$MessageOrigin c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private VoiceCallImsSignallingMessageEntryData$MessageOrigin(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Only "SENT" and "RECEIVED" resolve; any other string, including "sent", throws
	 * IllegalArgumentException.
	 */
	public static VoiceCallImsSignallingMessageEntryData$MessageOrigin fromValue(String value) {
		VoiceCallImsSignallingMessageEntryData$MessageOrigin constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
