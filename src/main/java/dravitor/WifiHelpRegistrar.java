package dravitor;

import app.component.AppComponent;
import app.component.AppComponent2;

/**
 * Injection runs in the constructor, so the application component must be set up before any
 * instance is made.
 */
public class WifiHelpRegistrar {
    public WifiHelpRegistrar() {
        AppComponent comp = (AppComponent) AppComponent2.instance.component;
        comp.injectFactory(this);
    }
}
