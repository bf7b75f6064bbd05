/*
 * A pollable queue that can also negotiate a fusion mode through requestFusion.
 */
package app.reactive;

public interface FuseableSubscriber<T> extends PollableQueue<T> {
	int requestFusion(int mode);
}
