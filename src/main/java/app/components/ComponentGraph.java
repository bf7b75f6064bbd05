/*
 * Holds the shared state of the component system: every registered component, one node per
 * component with its readiness dependencies, and the listeners told of each new node.
 * ComponentRegistry fills these sets.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps track of the registered {@link Component}s and the {@link Readiness} entities each of
 * them depends on.
 */
public class ComponentGraph {
    public interface GraphListener {
        void onNodeAdded(ComponentNode node);
    }

    public static class ComponentNode {
        public Component component;
        public Set<Readiness> dependencies;

        public ComponentNode(Component component, Set<Readiness> deps) {
            this.component = component;
            // The dependency set is exposed read-only, so code holding the node cannot add to it.
            this.dependencies = Collections.unmodifiableSet(deps);
        }
    }

    public Set<ComponentNode> nodes;
    public Set<Component> components;
    public List<GraphListener> listeners;

    public ComponentGraph() {
        this.nodes = new HashSet<>();
        this.components = new HashSet<>();
        // Notification iterates over a snapshot, so a listener added during a callback is not
        // called for the node being announced.
        this.listeners = new CopyOnWriteArrayList<>();
    }
}
