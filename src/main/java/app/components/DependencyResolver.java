package app.components;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Observes all the registered {@link Component}s: starts a stopped {@link Component} once all its
 * {@link Readiness} dependencies are ready, and stops a started or starting one when any of them
 * is no longer ready.
 */
public class DependencyResolver {
    public ComponentGraph graph;
    /**
     * Maps each dependency to the nodes that need it, so a change reaches only those nodes.
     */
    public Map<Readiness, List<ComponentGraph.ComponentNode>> nodesByDependency = new HashMap<>();
    public Map<ComponentGraph.ComponentNode, Boolean> readyState = new HashMap<>();
    public Readiness.ReadinessListener listener;
    /**
     * Guards drive against being entered again from the start and stop calls it makes.
     */
    public boolean started = false;

    public DependencyResolver(ComponentGraph graph) {
        this.graph = graph;

        // keep tabs on new nodes being added
        ComponentGraph.GraphListener nodeListener = new ComponentGraph.GraphListener() {
            @Override
            public void onNodeAdded(ComponentGraph.ComponentNode node) {
                // update readiness each time a new node is added
                updateReady(node);

                // then iterate over its dependencies and keep tabs on them
                node.dependencies.forEach((dependency) -> {
                    // remember which nodes depend on this dependency and listen for its changes
                    List<ComponentGraph.ComponentNode> nodesByType = nodesByDependency.get(dependency);

                    if (nodesByType == null) {
                        nodesByType = new ArrayList<>();
                        nodesByDependency.put(dependency, nodesByType);
                    }

                    nodesByType.add(node);
                    // A dependency keeps one listener, so this replaces any listener set on it
                    // before.
                    dependency.setListener(listener);
                });

                // finally drive registered components towards optimum
                drive();
            }
        };

        // Watch changes in the component graph
        if (!this.graph.listeners.contains(nodeListener)) {
            this.graph.listeners.add(nodeListener);
        }

        this.listener = new Readiness.ReadinessListener() {

            @Override
            public void onReadinessChanged(Readiness source) {
                // update readiness states of all affected nodes
                List<ComponentGraph.ComponentNode> nodesByType = nodesByDependency.get(source);
                // Throws a null pointer exception if the source is not a known dependency.
                nodesByType.forEach((node) -> {
                    // A not-ready dependency marks its nodes not ready at once; a ready one makes
                    // them check every dependency again.
                    if (!source.isReady()) {
                        readyState.put(node, false);
                    } else {
                        updateReady(node);
                    }
                });

                drive();
            }
        };
    }

    public final void drive() {
        // A nested call returns at once; the running loop picks up its changes.
        if (this.started) return;

        this.started = true;
        boolean didSomething;

        // Changes one component per pass and repeats until nothing changes, with stops taking
        // priority over starts.
        do {
            didSomething = false;

            // Step 1. Stop one started or starting Component whose dependencies are not ready.
            for (ComponentGraph.ComponentNode node : this.graph.nodes) {
                Component cm = node.component;
                Component.State state = cm.getState();

                if (!(state == Component.State.STARTED || state == Component.State.STARTING)) {
                    continue;
                }

                Boolean ready = readyState.get(node);

                // A node without a ready state would throw a null pointer exception here while
                // being unboxed.
                if (!ready) {
                    cm.stop();
                    didSomething = true;
                    break;
                }
            }

            if (!didSomething) {
                // Step 2. Start one stopped Component whose dependencies are all ready.
                for (ComponentGraph.ComponentNode n : this.graph.nodes) {
                    if (n.component.getState() != Component.State.STOPPED) {
                        continue;
                    }

                    Boolean ready = readyState.get(n);

                    if (!ready) {
                        continue;
                    }

                    n.component.start();
                    didSomething = true;
                    break;
                }
            }
        } while (didSomething);

        this.started = false;
    }

    public final void updateReady(ComponentGraph.ComponentNode node) {
        // A node with no dependencies counts as ready.
        boolean ready = true;

        for (Readiness dep : node.dependencies) {
            if (!dep.isReady()) {
                ready = false;
                break;
            }
        }

        this.readyState.put(node, ready);
    }
}
