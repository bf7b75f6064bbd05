/*
 * Narrows the pollable queue contract by redeclaring poll to return the element type T.
 */
package app.reactive;

public interface QueueObserver<T> extends PollableQueue<T> {
	@Override
	T poll();
}
