/*
 * A single Provider class that serves five kinds of object: the kind passed to the constructor
 * picks what get() builds, and the one dependency provider supplies the value injected into it.
 * Each call builds a new instance and calls the dependency once.
 */
package app.diagnostics3;

import android.content.Context;

import app.diagnostics.DiagnosticsPreferences;
import app.wireless.LocationProviderHolder;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import diagnostics.RootChecker;
import launcher.ServiceLauncher;
import javax.inject.Provider;

public final class ServiceProvider
implements Provider {
    public final Provider dependency;
    public final int kind;

    public ServiceProvider(Provider dependency, int kind) {
        this.kind = kind;
        this.dependency = dependency;
    }

    @Override
    public Object get() {
        // Kinds 0 and 3 and the default cast the dependency's value to Context, and kinds 1 and 2
        // cast it to DiagnosticsPreferences; a dependency of the wrong type fails with
        // ClassCastException when get() runs, not at construction.
        switch (this.kind) {
            case 0: {
                DiagnosticsTestsStorage diagnosticsTestsStorage = new DiagnosticsTestsStorage();
                Object object = this.dependency.get();
                diagnosticsTestsStorage.context = (Context) object;
                return diagnosticsTestsStorage;
            }
            case 1: {
                LocationProviderHolder locationProviderHolder = new LocationProviderHolder();
                Object object = this.dependency.get();
                locationProviderHolder.provider = (DiagnosticsPreferences) object;
                return locationProviderHolder;
            }
            case 2: {
                OptInStatus optInStatus = new OptInStatus();
                Object object = this.dependency.get();
                optInStatus.diagnosticPreferences = (DiagnosticsPreferences) object;
                return optInStatus;
            }
            case 3: {
                ServiceLauncher serviceLauncher = new ServiceLauncher();
                Object object = this.dependency.get();
                serviceLauncher.context = (Context) object;
                return serviceLauncher;
            }
            // Any kind other than 0 to 3, negatives included, lands here and yields a RootChecker.
            default: {
                RootChecker rootChecker = new RootChecker();
                Object object = this.dependency.get();
                rootChecker.context = (Context) object;
                return rootChecker;
            }
        }
    }
}
