/*
 * Holds a component's state listeners in a copy-on-write list, together with the component passed
 * to each callback. The list can change while a notification loop iterates it.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerRegistry {
    public final Component component;
    public final List<Component.ComponentListener> listeners;

    public ListenerRegistry(Component component) {
        this.component = component;
        this.listeners = new CopyOnWriteArrayList<>();
    }
}
