package com.valsaro.coverage.frameworks.tmocommons.time;

import android.os.SystemClock;

/**
 * Measures the time since it was created on the monotonic clock, so wall-clock changes do not
 * affect the duration.
 */
public class SystemClockPeriod {
    private final long startElapsed = SystemClock.elapsedRealtime();

    /** Milliseconds since this period started. */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - startElapsed;
    }
}
