/*
 * Constructing one passes the new instance to the global AppComponent's injectFactory, so that
 * component must be set first.
 */
package dravitor;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class WifiHelpRegistrar {
    public WifiHelpRegistrar() {
        AppComponent comp = (AppComponent) AppComponentHolder.instance.component;
        comp.injectFactory(this);
    }
}
