/*
 * Bus event carrying one text string, fixed at construction and immutable.
 */
package app.events;

public class TextEvent extends BusEvent {
    public final String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
