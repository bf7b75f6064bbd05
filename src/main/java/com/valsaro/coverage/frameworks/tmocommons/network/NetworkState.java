package com.valsaro.coverage.frameworks.tmocommons.network;

/**
 * Mobile network state, ranked by ordinal: a later constant is a better network. The code is the
 * value used in the configuration and in results.
 */
public enum NetworkState {
    UNKNOWN("unknown"),
    NONE("none"),
    ROAMING("roaming"),
    GENERATION_2("2G"),
    GENERATION_3("3G"),
    GENERATION_4("4G");

    private final String code;

    NetworkState(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
