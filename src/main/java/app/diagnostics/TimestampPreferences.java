/*
 * Stores diagnostic timestamps and the last run mode under keys prefixed with
 * PreferencesType.CORE's name, which is set once the base constructor has opened the file.
 */
package app.diagnostics;

import com.valsaro.coverage.devicehealth.app.PreferencesType;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;

import logging.Logger2;

public final class TimestampPreferences extends DiagnosticsPreferences {
    public long getLastDiagnosticTime() {
        return prefs.getLong(buildKey("last_diagnostic_time"), 0);
    }

    // Removes stored timestamps that lie after the current time.
    public void clearExpiredTimestamps() {
        long currentTime = System.currentTimeMillis();
        // All three checks compare against the same currentTime, and a missing entry reads as 0
        // and is left alone. For example, a stored value of now plus 5000 ms is removed, while now
        // minus 5000 ms stays.
        if (prefs.getLong(super.buildKey("last_suggestion"), 0) > currentTime) {
            Logger2.instance.log("clear last suggestion time", new Object[0]);
            editor.remove(super.buildKey("last_suggestion"));
            editor.apply();
        }
        if (getLastDiagnosticTime() > currentTime) {
            Logger2.instance.log("clear last coverage time", new Object[0]);
            editor.remove(super.buildKey("last_diagnostic_time"));
            editor.apply();
        }
        String configTimestampKey = super.buildKey("configuration_timestamp");
        if (prefs.getLong(configTimestampKey, 0) > currentTime) {
            Logger2.instance.log("clear last configuration download time", new Object[0]);
            editor.remove(super.buildKey("configuration_timestamp"));
            editor.apply();
        }
    }

    /**
     * Remembers the mode of the run that was started last.
     */
    public void saveMode(DiagnosticMode mode) {
        // putString adds no prefix, so buildKey is applied here to get the prefixed key.
        putString(buildKey("last_diagnostic_mode"), mode.name());
    }

    public TimestampPreferences() {
        super(PreferencesType.CORE);
    }
}
