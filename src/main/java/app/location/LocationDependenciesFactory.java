/*
 * Provider that builds a LocationDependencies on each get call. The no-argument constructor first
 * fills the fields from the application component. get then overwrites four of them with values
 * from the providers passed to this factory, so the result reflects this factory's providers.
 */
package app.location;

import android.content.Context;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import app.diagnostics3.TypedEventBus;
import app.location2.LocationFacade;
import javax.inject.Provider;
import io.reactivex.disposables.CompositeDisposable;

public final class LocationDependenciesFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<LocationFacade> locationProviderFactory;
    public final Provider<OptInStatus> optInStatusProvider;
    public final Provider<TypedEventBus> settingsProviderFactory;
    public final Provider<CompositeDisposable> consentProviderFactory;

    public LocationDependenciesFactory(Provider<Context> provider1, Provider<LocationFacade> provider2, Provider<OptInStatus> provider3, Provider<TypedEventBus> provider4, Provider<CompositeDisposable> provider5) {
        this.contextProvider = provider1;
        this.locationProviderFactory = provider2;
        this.optInStatusProvider = provider3;
        this.settingsProviderFactory = provider4;
        this.consentProviderFactory = provider5;
    }

    @Override
    public Object get() {
        // This constructor also reads AppComponentHolder.instance, so the holder must be
        // initialised even though the fields are replaced below.
        LocationDependencies instance = new LocationDependencies();

        Context context = this.contextProvider.get();
        // Each provider is queried on every get call, so whether values are shared depends on the
        // providers.
        instance.locationProvider = (this.locationProviderFactory.get());
        instance.optInStatus = (this.optInStatusProvider.get());
        instance.settingsProvider = (this.settingsProviderFactory.get());
        instance.consentProvider = (this.consentProviderFactory.get());

        return instance;
    }
}
