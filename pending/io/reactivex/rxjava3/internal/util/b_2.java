/*
 * Keeps a set of distinct keys in an open-addressing hash table with linear probing, where field a
 * is the capacity minus one, used as a bit mask. a(key) returns false for a key already present
 * and true after inserting one. Field b counts stored keys; when it reaches threshold c, three
 * quarters of capacity, the table doubles and each key is rehashed into the new array. c(pos,
 * keys, mask) decrements the count, empties a slot and shifts following entries back over it.
 */
package io.reactivex.rxjava3.internal.util;

import com.valsaro.popsigning.ContextUtils;

public final class b_2<T> {

    public T[] d;
    public int a;

    public int b;

    public int c;

    public b_2() {
        // Masking with capacity - 1 only spreads keys over the whole array if capacity is a power
        // of two; for 16 the mask is 15 and the threshold 12.
        int capacity = ContextUtils.tableSizeFor(16);
        a = capacity - 1;
        c = (int) (capacity * 0.75f);
        d = (T[]) new Object[capacity];
    }
    
    public boolean a(T key) {
        T[] keys = d;
        int m = a;
        
        int idx = b(key.hashCode()) & m;
        T o = keys[idx];
        if (o == null) {
            keys[idx] = key;
        } else {
            if (o.equals(key)) {
                return false;
            }
            for (;;) {
                idx = (idx + 1) & m;
                o = keys[idx];
                if (o == null) {
                    keys[idx] = key;
                    break;
                } else
                if (o.equals(key)) {
                    return false;
                }
            }
        }
        
        int s = b + 1;
        b = s;
        if (s >= c) {
            int length = keys.length;
            int mask2 = (length << 1) - 1;
            T[] a2 = (T[]) new Object[mask2 + 1];
            for (;;) {
                // s starts at the key count, and scanning the old array from its end skips null
                // slots, so the loop ends once every stored key is copied.
                if (s-- == 0) {
                    break;
                }
                T k;
                do {
                    k = keys[--length];
                } while (k == null);
                int j = b(k.hashCode()) & mask2;
                if (a2[j] != null) {
                    do {
                        j = (j + 1) & mask2;
                    } while (a2[j] != null);
                }
                
                a2[j] = k;
                
            }

            a = mask2;
            c = (int)((mask2 + 1) * 0.75f);
            d = a2;
        }
        return true;
    }

    public boolean c(int pos, T[] keys, int mask) {
        // Shift entries with the same hash.
        int last, slot;
        
        T k;
        --b;
        for (;;) {
            pos = (last = pos) + 1 & mask;
            for (;;) {
                k = keys[pos];
                if (k == null) {
                    keys[last] = null;
                    return true;
                }
                slot = b(k.hashCode()) & mask;
                if (last <= pos ? last >= slot || slot > pos : last >= slot && slot > pos) {
                    break;
                }
                pos = (pos + 1) & mask;
            }
            keys[last] = k;
        }
    }
    
    public static int b(int x) {
        int h = x * -1640531527;
        return h ^ h >>> 16;
    }
}
