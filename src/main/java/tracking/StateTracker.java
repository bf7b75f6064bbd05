package tracking;

/**
 * Keeps the last state read from its source; reset clears it until the next update.
 */
public class StateTracker<T> {
    public final Source<T> source;
    public T state;

    public StateTracker(Source<T> source) {
        this.source = source;
    }

    public void reset() {
        state = null;
    }

    public void update(T state) {
        this.state = state;
    }

    /** Reads the current state. */
    public interface Source<T> {
        T read();
    }
}
