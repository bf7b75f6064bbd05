package io.reactivex.internal.util;

import throwing.functions.ThrowingPredicate;

/**
 * Items are kept in chunks of four; the last slot of each chunk links to the next chunk.
 *
 * @param <T> the contained value type
 */
public class a_2<T> {


    public interface a_3<T> extends ThrowingPredicate<T> {
        @Override
        boolean test(T t);
    }

    /**
     * Fill count of the tail chunk, from 0 to 4.
     */
    public int c;

    public final Object[] a;

    public Object[] b;

    /**
     * Pass 4: adding and traversal both use index 4 as the link slot.
     */
    public a_2(int capacityOrMask) {
        final Object[] tmp = new Object[capacityOrMask + 1];
        a = tmp;
        b = tmp;
    }

    public void a(T v) {
        int s = c;
        // Example: the fifth add links a new chunk, stores at index 0 and sets c to 1.
        if (s == 4) {
            final Object[] next = new Object[5];
            b[4] = next;
            b = next;
            s = 0;
        }
        b[s] = v;
        c = s + 1;
    }

    public void b(a_3<? super T> consumer) {
        // A null slot ends traversal, and true from the predicate stops it early.
        for (Object[] node = a; node != null; node = (Object[]) node[4]) {
            for (int i = 0; i < 4; i++) {
                Object o = node[i];
                if (o == null) {
                    break;
                }

                if (consumer.test((T)o)) {
                    return;
                }
            }
        }
    }
}
