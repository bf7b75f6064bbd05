package app.wireless;

import app.component.AppComponent;
import app.component.AppComponent2;
import app.diagnostics.DiagnosticsPreferences;

public final class LocationProviderHolder {

    /**
     * Resolved from the application component when the holder is created.
     */
    public DiagnosticsPreferences provider = ((AppComponent) AppComponent2.instance.component).stateProvider.get();
}
