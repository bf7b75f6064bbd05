/*
 * Implements a component lifecycle that moves from STOPPED to STARTING to STARTED to STOPPING and
 * back to STOPPED. start and stop check the current state, enter the transitional state, and then
 * call the subclass hook. Because the state is set first, listeners see STARTING or STOPPING
 * before onStart or onStop runs. setState checks each requested change against the current state,
 * stores the new state and then notifies every registered listener.
 */
package app.components;

import com.valsaro.coverage.frameworks.components.Component;
import com.valsaro.coverage.frameworks.components.WrongComponentStateException;

import java.util.Collections;
import java.util.Set;

public abstract class AbstractComponent implements Component {

    public State state = State.STOPPED;

    public final ListenerRegistry listenerSet;

    public AbstractComponent() {
        this.listenerSet = new ListenerRegistry(this);
    }

    @Override
    public final void addStateListener(ComponentListener listener) {
        // Duplicates are ignored, so each listener is called once per state change.
        if (!this.listenerSet.listeners.contains(listener)) {
            this.listenerSet.listeners.add(listener);
        }
    }

    public abstract void onStart();

    public abstract void onStop();

    public void setState(State newState) {
        switch (newState) {
            // STARTING is accepted only from STOPPED.
            case STARTING: if (this.state != Component.State.STOPPED) { throw new WrongComponentStateException("Can't change state to " + newState + ".", this, this.state, Component.State.STOPPED); } break;
            // STARTED is accepted from STARTING or directly from STOPPED. STOPPING is accepted
            // from STARTING or STARTED. STOPPED is accepted from any state except STOPPED. A
            // rejected change throws before the field or the listeners are touched.
            case STARTED: if (this.state != Component.State.STARTING && this.state != Component.State.STOPPED) { throw new WrongComponentStateException("Can't change state to " + newState + ".", this, this.state, Component.State.STARTING, Component.State.STOPPED); } break;
            case STOPPING: if (this.state != Component.State.STARTING && this.state != Component.State.STARTED) { throw new WrongComponentStateException("Can't change state to " + newState + ".", this, this.state, Component.State.STARTING, Component.State.STARTED); } break;
            case STOPPED: if (this.state == Component.State.STOPPED) { throw new WrongComponentStateException("Can't change state to " + newState + ".", this, this.state, Component.State.STARTING, Component.State.STARTED, Component.State.STOPPING); } break;
        }
        this.state = newState;
        // The state field is updated before the loop, so getState called inside a callback returns
        // newState. The copy-on-write list is iterated over a snapshot, and the contains check
        // skips listeners removed during the loop.
        for (ComponentListener listener : this.listenerSet.listeners) {
            if (this.listenerSet.listeners.contains(listener)) {
                listener.onComponentChanged(this.listenerSet.component);
            }
        }
    }

    @Override
    public final void start() {
        // This check duplicates the one setState makes for STARTING, but it throws with its own
        // message.
        if (this.state != State.STOPPED) {
            throw new WrongComponentStateException("Component cannot be started at the moment.", this, this.state, State.STOPPED);
        }

        this.setState(State.STARTING);
        this.onStart();
    }

    @Override
    public final State getState() {
        return this.state;
    }

    @Override
    public Set<Readiness> getCapabilities() {
        // There are no Readiness dependencies by default. ComponentRegistry merges this set into
        // the node it builds for the component.
        return Collections.emptySet();
    }

    @Override
    public final void stop() {
        // A component can be stopped while still STARTING as well as once STARTED.
        if (this.state != State.STARTED && this.state != State.STARTING) {
            throw new WrongComponentStateException("Component cannot be stopped at the moment.", this, this.state, State.STARTED, State.STARTING);
        }

        this.setState(State.STOPPING);
        this.onStop();
    }
}
