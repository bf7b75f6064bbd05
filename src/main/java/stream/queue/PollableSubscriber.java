/*
 * Narrows SimpleQueue.poll so implementations declare no checked exception.
 */
package stream.queue;

public interface PollableSubscriber<T> extends SimpleQueue<T> {

    @Override
    T poll();
}
