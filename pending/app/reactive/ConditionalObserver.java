/*
 * Extends a flow subscriber with tryOnNext, which takes an item and returns a boolean.
 */
package app.reactive;

import flow.FlowSubscriber;

public interface ConditionalObserver<T> extends FlowSubscriber<T> {
	boolean tryOnNext(T t);
}
