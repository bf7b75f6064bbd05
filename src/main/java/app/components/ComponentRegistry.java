/*
 * Registers components and indexes each one under every type in its getDependencies set. It
 * records each component in the ComponentGraph with its readiness dependencies, then notifies
 * graph listeners and, optionally, component-added listeners. The constructor creates the graph
 * and a DependencyResolver that subscribes to it, so a registration can immediately start or stop
 * components. The constructor also stores the new registry in the static instance field.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentRegistry {

    public interface ComponentAddedListener {
        void onComponentAdded(Component component);
    }

    /**
     * Holds the most recently constructed registry.
     */
    public static ComponentRegistry instance;

    public Map<Class<? extends Component>, Component> componentsByType = new HashMap<>();
    public ComponentGraph graph;
    public List<ComponentAddedListener> listeners = new CopyOnWriteArrayList<>();

    public ComponentRegistry() {
        this.graph = new ComponentGraph();
        new DependencyResolver(this.graph);
        instance = this;
    }

    /** The registered component that implements the given type, or null when there is none. */
    public <T extends Component> T getInstance(Class<T> type) {
        // Class.cast returns null for null, so a type with no registered component yields null
        // rather than throwing.
        return type.cast(componentsByType.get(type));
    }

    public final void registerComponent(Component component, boolean ignoreIfRegistered, boolean notifyListeners, Readiness... dependencies) {
        // an already registered component is either ignored or rejected
        if (this.graph.components.contains(component)) {
            if (!ignoreIfRegistered) {
                throw new IllegalArgumentException("Provided component (" + component + ") is already registered.");
            }
            return;
        }

        if (component == null) {
            throw new IllegalArgumentException("Component to be registered must not be null.");
        }

        // look up registry to see if each type is already being tracked
        for (Class<? extends Component> impl : component.getDependencies()) {
            // Only one component may be registered per type.
            if (this.componentsByType.containsKey(impl)) {
                throw new IllegalArgumentException("There is a Component registered already that implements " + impl + ".");
            }
            // For example, a component that lists PermissionChecker.class must itself be an
            // instance of PermissionChecker.
            if (!impl.isAssignableFrom(component.getClass())) {
                throw new IllegalArgumentException("Component reports that it implements " + impl + ", but it doesn't.");
            }
            componentsByType.put(impl, component);
        }

        this.graph.components.add(component);

        // build a set of dependencies
        Set<Readiness> dep = new HashSet<>();
        if (component.getCapabilities() != null) {
            dep.addAll(component.getCapabilities());
        }
        // Capabilities and the extra arguments merge into one HashSet, so a dependency given both
        // ways counts once.
        dep.addAll(Arrays.asList(dependencies));

        ComponentGraph.ComponentNode node = new ComponentGraph.ComponentNode(component, dep);
        this.graph.nodes.add(node);

        // The DependencyResolver is one of these listeners, so components may already be started
        // or stopped before the added-listeners hear of the new one.
        this.graph.listeners.forEach((graphListener) -> {
            if (this.graph.listeners.contains(graphListener)) {
                graphListener.onNodeAdded(node);
            }
        });

        if (notifyListeners) {
            this.listeners.forEach((listener) -> {
                // A ComponentAddedWatcher removes itself during this loop. The contains check
                // skips any listener removed before its turn.
                if (this.listeners.contains(listener)) listener.onComponentAdded(component);
            });
        }

        // An automatic hierarchy builder - register all components that are needed by the
        // given component.
        node.dependencies.forEach((d) -> {
            // Dependencies that are themselves components are registered recursively,
            // already-registered ones are skipped, and added-listeners are not notified. This
            // happens only after the node has been announced.
            if (d instanceof Component) {
                registerComponent((Component) d, true, false);
            }
        });
    }

}
