/*
 * Lifecycle contract that EventSourceRegistry drives: initialize, then start, and later stop.
 */
package diagnostics5;

public interface EventSource {
    void initialize();

    boolean start();

    boolean stop();
}
