package io.reactivex.rxjava3.internal.util;

import functional.ThrowingPredicate;

/**
 * Items are kept in chunks; the last slot of each chunk links to the next chunk.
 *
 * @param <T> the contained value type
 */
public class a_2<T> {


    public interface a_3<T> extends ThrowingPredicate<T> {
        @Override
        boolean test(T t);
    }

    /**
     * Fill count of the tail chunk.
     */
    public int c;

    public final Object[] a;

    public Object[] b;

    /**
     * The array is one longer than the argument, so a link slot fits after the items.
     */
    public a_2(int capacityOrMask) {
        final Object[] tmp = new Object[capacityOrMask + 1];
        a = tmp;
        b = tmp;
    }
}
