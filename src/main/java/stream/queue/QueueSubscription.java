/*
 * Adds requestFusion, taking and returning an int mode, to SimpleQueue.
 */
package stream.queue;

public interface QueueSubscription<T> extends SimpleQueue<T> {

    int requestFusion(int requestedMode);
}
