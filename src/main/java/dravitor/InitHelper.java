/*
 * The constructor wires startup pieces through the global AppComponent. It injects a new
 * WifiHelpRegistrar, fetches the application context several times and creates a
 * ConfigurationStore.
 */
package dravitor;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import configuration.ConfigurationStore;

public class InitHelper {
    public InitHelper() {
        AppComponent appComp = (AppComponent) AppComponentHolder.instance.component;
        // WifiHelpRegistrar's own constructor already passes itself to injectFactory, so that
        // object is injected twice.
        appComp.injectFactory(new WifiHelpRegistrar());
        Context ctx = ((AppComponent) AppComponentHolder.instance.component).appContextProvider.get();
        Context st = appComp.appContextProvider.get();
        Context ct = appComp.appContextProvider.get();
        new ConfigurationStore(
        );
    }
}
