/*
 * Reports whether diagnostics are enabled from a stored boolean, which defaults to true when
 * absent; both fields are filled from AppComponent on construction.
 */
package app.diagnostics;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class DiagnosticsEnabledChecker {
    public OptInStatus optInStatus;
    public TimestampPreferences store;

    public boolean isDiagnosticsEnabled() {
        // The key takes the store's prefix, for example CORE_diagnostics_enabled when the prefix
        // is CORE.
        return store.prefs.getBoolean(store.buildKey("diagnostics_enabled"), true);
    }

    public DiagnosticsEnabledChecker() {
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        store = appComponent.storageProvider.get();
        optInStatus = appComponent.optInStatusProvider.get();
    }
}
