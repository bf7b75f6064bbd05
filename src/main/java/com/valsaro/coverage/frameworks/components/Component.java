package com.valsaro.coverage.frameworks.components;

import java.util.Set;

import app.components.Readiness;

/**
 * Interface for handling basic app components.
 * Holds information about the state and dependencies of the component.
 * Also allows for the component to be started and stopped.
 */
public interface Component {

    void start();

    /**
     * Lifecycle order: STARTING, then STARTED, then STOPPING, then STOPPED.
     */
    State getState();

    /**
     * Dependencies are named by class, not by instance.
     */
    Set<Class<? extends Component>> getDependencies();

    Set<Readiness> getCapabilities();

    void stop();

    void addStateListener(ComponentListener listener);

    enum State {
        STARTING,
        STARTED,
        STOPPING,
        STOPPED
    }

    /**
     * Notified with the component whose state changed.
     */
    interface ComponentListener {

        void onComponentChanged(Component component);
    }
}
