/*
 * A callback contract through which an InnerQueuedSubscriber reports values, errors and completion
 * to its owner, plus a drain step.
 */
package app.rx2;

import io.reactivex.internal.subscribers.InnerQueuedSubscriber;

/**
 * Receives the events of inner queued subscribers.
 */
public interface InnerQueuedHandler<T> {
    void innerNext(InnerQueuedSubscriber<T> inner, T value);

    void innerError(InnerQueuedSubscriber<T> inner, Throwable e);

    void innerComplete(InnerQueuedSubscriber<T> inner);

    void drain();
}
