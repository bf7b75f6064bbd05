/*
 * Joins QueueSubscription with io.reactivex.disposables.b_2 in one type.
 */
package stream.queue;

public interface DisposableQueueSubscription<T> extends QueueSubscription<T>, io.reactivex.disposables.b_2 {
}
