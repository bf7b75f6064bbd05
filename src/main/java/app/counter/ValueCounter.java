package app.counter;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.HashMap;
import java.util.Objects;

/**
 * Construction requires the app component to be set up first; otherwise it throws
 * NullPointerException before any counting starts.
 */
public class ValueCounter {

    public HashMap<String, Integer> counts = new HashMap<>();

    public ValueCounter() {
        // Fails fast if the app component has not been set up yet
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
    }
}
