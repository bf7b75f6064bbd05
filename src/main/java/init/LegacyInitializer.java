package init;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;

import dravitor.InitHelper;

public class LegacyInitializer {
    public Context context;
    public InitHelper initHelper;

    public LegacyInitializer() {
        // Requires AppComponentHolder.instance to exist already, or this throws NullPointerException.
        // The get calls are made only to force both stores to be created.
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        TypedEventBus typedEventBus = component.configStoreProvider.get();
        InitHelper initHelper = component.sessionStoreProvider.get();
    }
}
