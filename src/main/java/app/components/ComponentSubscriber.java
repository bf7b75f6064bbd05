package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import permissions.PermissionChecker;

/**
 * Observes the {@link PermissionChecker} {@link Component}, either immediately if it is already
 * registered, or once it gets registered.
 * <p>
 * Reports itself ready while that {@link Component} is started, and notifies its listener
 * whenever this changes.
 */
public class ComponentSubscriber implements Readiness {
    public Readiness.ReadinessListener listener;
    public boolean ready;
    public ComponentRegistry registry;
    public Component component;

    public ComponentSubscriber(ComponentRegistry registry) {
        this.registry = registry;
        // Throws a null pointer exception if no PermissionChecker is registered.
        this.component = registry.componentsByType.get(PermissionChecker.class);

        if (this.component != null) {
            // The Component to subscribe to exists already, just watch it
            this.component.addStateListener(new ComponentStateWatcher(this));
            this.refreshReady();
        } else {
            // The Component doesn't exist yet - watch for its addition
            ComponentAddedWatcher watcher = new ComponentAddedWatcher(this);
            // A new watcher is never already in the list, so this check always passes.
            if (!registry.listeners.contains(watcher)) {
                registry.listeners.add(watcher);
            }
        }
    }

    /**
     * Listeners hear about a change only when readiness actually flips.
     */
    public final synchronized void refreshReady() {
        // Only the started state counts as ready; starting and stopping do not.
        boolean newReady = this.component.getState() == Component.State.STARTED;
        if (newReady == this.ready) {
            return;
        }
        this.ready = newReady;
        Readiness.ReadinessListener currentListener = this.listener;
        if (currentListener != null) {
            // Called while holding this object's lock.
            currentListener.onReadinessChanged(this);
        }
    }

    @Override
    public void setListener(Readiness.ReadinessListener listener) {
        // Only one listener is kept; a new one replaces the old.
        this.listener = listener;
    }

    @Override
    public synchronized boolean isReady() {
        return this.ready;
    }
}
