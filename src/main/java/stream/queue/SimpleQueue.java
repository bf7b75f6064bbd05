/*
 * Minimal queue contract: offer, a poll that may throw, isEmpty and clear.
 */
package stream.queue;

public interface SimpleQueue<T> {

    boolean offer(T item);
    T poll() throws Exception;
    boolean isEmpty();
    void clear();
}
