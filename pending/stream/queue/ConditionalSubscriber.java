/*
 * Adds tryOnNext, returning a boolean per item, to dg.Subscriber.
 */
package stream.queue;

public interface ConditionalSubscriber<T> extends dg.Subscriber<T> {

    boolean tryOnNext(T t);
}
