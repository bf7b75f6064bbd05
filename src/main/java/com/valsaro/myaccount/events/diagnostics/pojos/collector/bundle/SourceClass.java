/*
 * Enumerates the source names a bundle can carry. Gson reads and writes each constant as its
 * lowercase wire string, and fromValue maps that string back through a lookup table filled once
 * when the class loads.
 */
package com.valsaro.myaccount.events.diagnostics.pojos.collector.bundle;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public enum SourceClass {
	@SerializedName("my_account_client")
    MY_ACCOUNT_CLIENT("my_account_client"),
	@SerializedName("troubleshooting")
    TROUBLESHOOTING("troubleshooting"),
	@SerializedName("coupler")
    COUPLER("coupler"),
	@SerializedName("gambit")
    GAMBIT("gambit");

	private final String value;
	private final static Map<String, SourceClass> CONSTANTS = new HashMap<String, SourceClass>();

	static {
		for (SourceClass c: values()) {
			CONSTANTS.put(c.value, c);
		}
	}

	private SourceClass(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value;
	}

	/**
	 * The match is exact and case-sensitive: "coupler" returns COUPLER, while "Coupler" throws
	 * IllegalArgumentException.
	 */
	public static SourceClass fromValue(String value) {
		SourceClass constant = CONSTANTS.get(value);
		if (constant == null) {
			throw new IllegalArgumentException(value);
		} else {
			return constant;
		}
	}

}
