/*
 * Constructing one fetches the application context from the global AppComponent and keeps no
 * state.
 */
package dravitor;

import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class ContextReader {
    public ContextReader() {
        AppComponent comp = (AppComponent) AppComponentHolder.instance.component;
        Context ctx = comp.appContextProvider.get();
    }
}
