/*
 * Waits for a component whose getDependencies set includes PermissionChecker to be added. Once
 * such a component arrives, it detaches from the registry, gives the component to its subscriber,
 * watches the component's state and refreshes readiness once.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.Set;

import permissions.PermissionChecker;

public class ComponentAddedWatcher implements ComponentRegistry.ComponentAddedListener {
    public final ComponentSubscriber owner;

    public ComponentAddedWatcher(ComponentSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onComponentAdded(Component comp) {
        Set<Class<? extends Component>> dependencies = comp.getDependencies();
        if (!dependencies.contains(PermissionChecker.class)) { return; }

        // After this removal, later registrations are no longer inspected by this watcher.
        owner.registry.listeners.remove(this);

        owner.component = comp;

        comp.addStateListener(new ComponentStateWatcher(owner));

        owner.refreshReady();
    }
}
