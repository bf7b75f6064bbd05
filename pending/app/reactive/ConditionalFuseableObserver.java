/*
 * Combines fuseable polling and fusion negotiation with stream subscription control.
 */
package app.reactive;

import streams.StreamSubscription;

public interface ConditionalFuseableObserver<T> extends FuseableSubscriber<T>, StreamSubscription {}
