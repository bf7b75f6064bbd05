package com.valsaro.coverage.jaldelix.lte;

/**
 * Applications whose use starts a periodic collection trigger; the key prefixes their stored trigger entries.
 */
public enum TriggerApplication {
    YOUTUBE_TV;

    public String getKey() {
        return name();
    }
}
