package diagnostics4;

import android.content.Context;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;

import java.util.concurrent.CopyOnWriteArrayList;

import app.diagnostics4.Bootstrap;
import app.component.AppComponent;
import app.component.AppComponent2;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import network.NetworkUtils;
import app.diagnostics.TimestampPreferences;

/**
 * Resolves each dependency from the application component when built; none of them is kept in a
 * field.
 */
public class DiagnosticsBootstrap implements Diagnostics {
    public DiagnosticsBootstrap() {
        // The list is created and discarded.
        new CopyOnWriteArrayList<>();
        AppComponent comp = (AppComponent) AppComponent2.instance.component;
        DiagnosticsManager manager = comp.diagnosticsManagerProvider.get();
        TypedEventBus bus = comp.typedEventBusProvider.get();
        Context ctx = comp.appContextProvider.get();
        // Each provider is invoked, so any side effects of obtaining these objects still happen.
        DiagnosticsTestsStorage storage = comp.diagnosticsTestsStorageProvider.get();
        NetworkUtils utils = new NetworkUtils();
        Bootstrap bootstrap = comp.bootstrapProvider.get();
        TimestampPreferences prefs = comp.timestampPreferencesProvider.get();
    }
}
