/*
 * Holds a DiagnosticsPreferences instance taken from the application component's stateProvider
 * when the holder is constructed.
 */
package app.wireless;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;

public final class LocationProviderHolder {

    public DiagnosticsPreferences provider = ((AppComponent) AppComponentHolder.instance.component).stateProvider.get();
}
