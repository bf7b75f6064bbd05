/*
 * Supplies DiagnosticsEnabledChecker instances. get calls the checker's constructor, which already
 * fetches a store and an opt-in status from AppComponent, then overwrites both with this factory's
 * providers and returns a new checker each call.
 */
package app.diagnostics;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import javax.inject.Provider;

/**
 * Builds a DiagnosticsEnabledChecker from the timestamp preferences and the opt-in status.
 */
public final class DiagnosticsProviderFactory implements Provider<DiagnosticsEnabledChecker> {

    public final Provider<TimestampPreferences> timestampPreferencesProvider;

    public final Provider<OptInStatus> optInStatusProvider;

    public final int id;

    @Override
    public DiagnosticsEnabledChecker get() {
        DiagnosticsEnabledChecker diagnosticsEnabledChecker = new DiagnosticsEnabledChecker();
        // Replacing store after construction makes isDiagnosticsEnabled read from the injected
        // TimestampPreferences.
        diagnosticsEnabledChecker.store = timestampPreferencesProvider.get();
        diagnosticsEnabledChecker.optInStatus = optInStatusProvider.get();
        return diagnosticsEnabledChecker;
    }

    /**
     * Only stores its arguments; the providers are queried in get.
     */
    public DiagnosticsProviderFactory(Provider<TimestampPreferences> timestampPreferencesProvider, Provider<OptInStatus> optInStatusProvider, int id) {
        this.id = id;
        this.timestampPreferencesProvider = timestampPreferencesProvider;
        this.optInStatusProvider = optInStatusProvider;
    }
}
