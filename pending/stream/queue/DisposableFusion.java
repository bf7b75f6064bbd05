/*
 * Joins QueueSubscription's queue and fusion methods with oi.Subscription.
 */
package stream.queue;

public interface DisposableFusion<T> extends QueueSubscription<T>, oi.Subscription {
}
