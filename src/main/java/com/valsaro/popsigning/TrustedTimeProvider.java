package com.valsaro.popsigning;

import android.os.SystemClock;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.Objects;

/**
 * Supplies a wall clock time that cannot be moved by manual clock changes when automatic time is
 * off.
 */
@Deprecated() public final class TrustedTimeProvider {

    public TrustedTimeProvider() {
    }

    public NetworkTimeManager manager;

    /**
     * Gets the current time as UTC epoch millis (like System.currentTimeMillis()).
     * If automatic time and time zone are both enabled, the system time is returned.
     * Otherwise the time is derived by adding the elapsed realtime since the last stored
     * network time to that network time, or 0 if no network time has been stored.
     *
     * @return the current time as UTC epoch millis
     */
    public final long getTime() {
        long timeNow = 0;

        TrustedTimeProvider tt = this;
        // The manager must be assigned before getTime(), otherwise this throws
        // NullPointerException.
        Objects.requireNonNull(tt.manager, "NetworkManager.init() to make use network timeManager.");

        if (!tt.manager.isAutoTimeOff()) {
            AsdkLog.d("Network Time (Device) : %s", System.currentTimeMillis());
            timeNow = System.currentTimeMillis();
        } else {
            long recordedTime = tt.manager.prefs.preferences.getLong("recordedTime", 0L);
            long elapsedTime = tt.manager.prefs.preferences.getLong("recordedElapsedTime", 0L);
            if (recordedTime != 0) {
                // For example, a network time of T recorded at elapsed 10 000 and read at elapsed
                // 70 000 gives T + 60 000. After a reboot the elapsed clock restarts, so the
                // result is only approximate.
                timeNow = recordedTime + Math.abs(SystemClock.elapsedRealtime() - elapsedTime);
            }
        }

        return timeNow;
    }

}
