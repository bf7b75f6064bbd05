/*
 * Unchecked exception thrown when a component's Component.State does not allow a requested
 * operation. The two state-aware constructors build a message from the component's toString, its
 * current state and the states that would have been accepted. Both then pass that text to the
 * plain message constructor.
 */
package com.valsaro.coverage.frameworks.components;

import android.text.TextUtils;

/**
 * An exception which specifies that the state of the component does not support
 * particular operation or condition.
 */
public class WrongComponentStateException extends RuntimeException {
    public WrongComponentStateException() {
        super();
    }

    public WrongComponentStateException(String message) {
        super(message);
    }

    /**
     * Appends the component, its state and the allowed states to the caller's message. With
     * message "Stop refused.", state STOPPED and valid states STARTING, STARTED, the text ends
     * with "Allowed states: STARTING, STARTED.".
     */
    public WrongComponentStateException(String message, Component component, Component.State state, Component.State... validStates) {
        this(new StringBuilder()
                .append(message)
                .append(" Component: ")
                .append(component)
                .append(". Component state: ")
                .append(state)
                .append(". Allowed states: ")
                .append(TextUtils.join(", ", validStates))
                .append(".")
                .toString());
    }

    /**
     * Same layout as above, but with a fixed opening sentence; an empty validStates array yields
     * "Allowed states: .".
     */
    public WrongComponentStateException(Component component, Component.State state, Component.State... validStates) {
        this(new StringBuilder().append("Component ").append(component)
                .append(" cannot perform request operation in the current state. Component state: ")
                .append(state)
                .append(". Allowed states: ")
                .append(TextUtils.join(", ", validStates))
                .append(".")
                .toString());
    }
}
