package init;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponent2;
import app.diagnostics3.TypedEventBus;

import dravitor.InitHelper;

public class LegacyInitializer {
    public Context context;
    public InitHelper initHelper;

    public LegacyInitializer() {
        // Requires AppComponent2.instance to exist already, or this throws NullPointerException.
        // The get calls are made only to force both stores to be created.
        AppComponent component = (AppComponent) AppComponent2.instance.component;
        TypedEventBus typedEventBus = component.configStoreProvider.get();
        InitHelper initHelper = component.sessionStoreProvider.get();
    }
}
