package com.valsaro.pr.connectionsdk.sdk.util;

/**
 * Exponential backoff: retries is how many retries a call makes; each wait grows by (1 + multiplier),
 * starting at one second and capped at 30 minutes.
 */
public class Backoff {
    public static final long INITIAL_DELAY_MS = 1000L;
    public static final long MAX_DELAY_MS = 1800000L;

    public int retries;
    public double multiplier;
    public long delayMs = 0;

    public Backoff(int retries, double multiplier) {
        this.retries = retries;
        this.multiplier = multiplier;
    }

    public int getRetries() {
        return retries;
    }

    public long nextBackoffInMills() {
        delayMs = delayMs == 0 ? INITIAL_DELAY_MS : (long) (delayMs * (1.0 + multiplier));
        if (delayMs > MAX_DELAY_MS) {
            delayMs = MAX_DELAY_MS;
        }
        return delayMs;
    }
}
