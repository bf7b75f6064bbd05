package app.diagnostics;

import android.content.Context;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import presentation.UiPresenter;
import javax.inject.Provider;
import ui.UiController;

/**
 * The id selects what get builds; the second branch reuses the same two providers for different
 * types.
 */
public final class DiagnosticsProviderFactory implements Provider {

    public final Provider timestampPreferencesProvider;

    public final Provider optInStatusProvider;

    public final int id;

    @Override
    public Object get() {
        switch (id) {
            case 0: {
                DiagnosticsEnabledChecker diagnosticsEnabledChecker = new DiagnosticsEnabledChecker();
                // Replaces the store the constructor already took from the application component.
                diagnosticsEnabledChecker.store = (TimestampPreferences) timestampPreferencesProvider.get();
                diagnosticsEnabledChecker.optInStatus = (OptInStatus) optInStatusProvider.get();
                return diagnosticsEnabledChecker;
            }

            default: {
                UiPresenter uiPresenter = new UiPresenter();
                // For any id other than 0 the providers must yield a UiController and a Context,
                // or these casts throw.
                uiPresenter.uiController = (UiController) timestampPreferencesProvider.get();
                uiPresenter.context = (Context) optInStatusProvider.get();
                return uiPresenter;
            }
        }
    }

    public DiagnosticsProviderFactory(Provider timestampPreferencesProvider, Provider optInStatusProvider, int id) {
        this.id = id;
        this.timestampPreferencesProvider = timestampPreferencesProvider;
        this.optInStatusProvider = optInStatusProvider;
    }
}
