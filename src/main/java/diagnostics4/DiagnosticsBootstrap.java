/*
 * Constructing one reads the global AppComponent and calls six of its providers: diagnostics
 * manager, event bus, context, test storage, bootstrap and timestamp preferences. Each get() runs
 * with whatever effect it has, and nothing is kept on the instance.
 */
package diagnostics4;

import android.content.Context;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;

import app.diagnostics4.Bootstrap;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import app.diagnostics.TimestampPreferences;

public class DiagnosticsBootstrap {
    public DiagnosticsBootstrap() {
        // The holder's instance and component must already be set and be an AppComponent, or this
        // line throws NullPointerException or ClassCastException.
        AppComponent comp = (AppComponent) AppComponentHolder.instance.component;
        DiagnosticsManager manager = comp.taskProvider.get();
        TypedEventBus bus = comp.configStoreProvider.get();
        Context ctx = comp.contextProvider.get();
        DiagnosticsTestsStorage storage = comp.diagnosticsStorageProvider.get();
        Bootstrap bootstrap = comp.scheduleProvider.get();
        TimestampPreferences prefs = comp.storageProvider.get();
    }
}
