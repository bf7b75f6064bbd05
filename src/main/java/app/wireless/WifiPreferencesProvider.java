/*
 * DiagnosticsPreferences subclass fixed to the WIFI preferences type by its no-argument
 * constructor.
 */
package app.wireless;

import com.valsaro.coverage.devicehealth.app.PreferencesType;

import app.diagnostics.DiagnosticsPreferences;

public class WifiPreferencesProvider extends DiagnosticsPreferences {

    public WifiPreferencesProvider() {
        super(PreferencesType.WIFI);
    }
}
