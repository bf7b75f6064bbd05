package com.valsaro.coverage.frameworks.tmocommons.network;

/**
 * Each state carries a short lowercase code, such as "3g" for GENERATION_3.
 */
public enum NetworkState {
	NONE("none"), GENERATION_2("2g"), GENERATION_3("3g"), GENERATION_4("4g"), UNKNOWN("unknown"), ROAMING("roaming");

	private final String code;

	NetworkState(String string) {
		this.code = string;
	}

	public String getCode() {
		return code;
	}
}
