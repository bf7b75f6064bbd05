package com.valsaro.pr.connectionsdk.sdk;

import java.util.Objects;

public interface TmoConsumer<T> {
    void accept(T t);

    /**
     * The second consumer always runs after this one, and only if this one returns without
     * throwing.
     */
    default TmoConsumer<T> andThen(final TmoConsumer<? super T> after) {
        Objects.requireNonNull(after);
        return (t) -> {
            acceptPair(after, t);
        };
    }

    // passes the value to this consumer first, then to the given one
    private void acceptPair(final TmoConsumer after, final T t) {
        this.accept(t);
        after.accept(t);
    }
}
