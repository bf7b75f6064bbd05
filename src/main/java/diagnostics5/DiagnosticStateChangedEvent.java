/*
 * Bus event carrying the new diagnostics opt-in value; DiagnosticOptInController acts only when it
 * differs from its current value.
 */
package diagnostics5;

import app.events.BusEvent;

public class DiagnosticStateChangedEvent extends BusEvent {
    public boolean state;

    public DiagnosticStateChangedEvent(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "DiagnosticStateChangedEvent{" + "state=" + state + '}' + " " + super.toString();
    }
}
