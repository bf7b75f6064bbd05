/*
 * Bus event carrying one label string, fixed at construction and immutable.
 */
package app.events;

public class LabelEvent extends BusEvent {
    public final String label;

    public LabelEvent(String label) {
        this.label = label;
    }
}
