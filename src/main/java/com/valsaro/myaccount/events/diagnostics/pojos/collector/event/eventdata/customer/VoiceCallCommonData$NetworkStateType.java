/*
 * Lists the network a voice call ran over. Some wire names differ from the Java names because an
 * identifier cannot start with a digit, so _3_G travels as "3G" and WFC_2 as "WFC2". Both toString
 * and fromValue use the wire string, looked up through a table built at class load.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum VoiceCallCommonData$NetworkStateType {

	@SerializedName("LTE")
    LTE("LTE"),
	@SerializedName("WFC2")
    WFC_2("WFC2"),
	@SerializedName("WFC1")
    WFC_1("WFC1"),
	@SerializedName("3G")
    _3_G("3G"),
	@SerializedName("2G")
    _2_G("2G"),
	@SerializedName("SEARCHING")
    SEARCHING("SEARCHING"),
	@SerializedName("AIRPLANE")
    AIRPLANE("AIRPLANE"),
	@SerializedName("VIDEO")
    VIDEO("VIDEO"),
	@SerializedName("NA")
    NA("NA");

	private final String value;
	private final static Map<String, VoiceCallCommonData$NetworkStateType> CONSTANTS = new HashMap<String, VoiceCallCommonData$NetworkStateType>();

	static {
		for (VoiceCallCommonData$NetworkStateType c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private VoiceCallCommonData$NetworkStateType(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * Accepts the wire form only: fromValue("3G") returns _3_G, while fromValue("_3_G") throws.
	 */
	public static VoiceCallCommonData$NetworkStateType fromValue(String value) {
		VoiceCallCommonData$NetworkStateType constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
