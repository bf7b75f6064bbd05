/*
 * Gathers the location facade, opt-in status, event bus and composite disposable from the
 * application component's providers when it is constructed. Constructing it requires
 * AppComponentHolder.instance to be set already.
 */
package app.location;

import android.content.Context;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;
import app.location2.LocationFacade;
import io.reactivex.disposables.CompositeDisposable;

public class LocationDependencies {
    public LocationFacade locationProvider;
    public OptInStatus optInStatus;
    /**
     * Holds the event bus from eventBusProvider.
     */
    public TypedEventBus settingsProvider;
    /**
     * Holds the value from resultProvider.
     */
    public CompositeDisposable consentProvider;

    public LocationDependencies() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Context context = component.contextProvider.get();
        locationProvider = component.locationFacadeProvider.get();
        optInStatus = component.optInStatusProvider.get();
        settingsProvider = component.eventBusProvider.get();
        consentProvider = component.resultProvider.get();
    }
}
