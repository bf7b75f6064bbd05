/*
 * Provides TimestampPreferences or LogConfig from one raw Provider class; each get call builds a
 * new object whose context comes from contextProvider.
 */
package app.diagnostics;

import android.content.Context;

import javax.inject.Provider;
import diagnostics.LogConfig;
import diagnostics.StatusHelper;

/**
 * The id selects which object get builds; any id other than 0 builds a LogConfig.
 */
public final class PreferencesProviderFactory implements Provider {

    public final Provider contextProvider;

    public final Provider statusHelperProvider;

    public final int id;

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                TimestampPreferences timestampPreferences = new TimestampPreferences();
                // This replaces the context the TimestampPreferences constructor already took from
                // AppComponent; the preferences file stays the one opened with that earlier
                // context.
                timestampPreferences.context = (Context) contextProvider.get();
                StatusHelper statusHelper = (StatusHelper) statusHelperProvider.get();
                return timestampPreferences;
            }
            default: {
                LogConfig logConfig = new LogConfig();
                logConfig.context = (Context) contextProvider.get();
                // For ids other than 0 the second provider must yield a DiagnosticsPreferences,
                // and for id 0 a StatusHelper, or the cast throws ClassCastException.
                logConfig.preferences = (DiagnosticsPreferences) statusHelperProvider.get();
                return logConfig;
            }
        }
    }

    public PreferencesProviderFactory(Provider contextProvider, Provider statusHelperProvider, int id) {
        this.id = id;
        this.contextProvider = contextProvider;
        this.statusHelperProvider = statusHelperProvider;
    }
}
