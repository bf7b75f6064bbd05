/*
 * Forwards every state change of the watched component to its ComponentSubscriber. The subscriber
 * recomputes readiness and notifies its own listener only when the value changes.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;

public class ComponentStateWatcher implements Component.ComponentListener {
    public final ComponentSubscriber owner;

    public ComponentStateWatcher(ComponentSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onComponentChanged(Component source) {
        this.owner.refreshReady();
    }
}
