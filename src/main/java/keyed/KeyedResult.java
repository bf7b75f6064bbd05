/*
 * An abstract Result that carries a key of type K, set once through the subclass constructor.
 */
package keyed;

import results.Result;

public abstract class KeyedResult<K, T> extends Result<T> {
    public final K key;

    public KeyedResult(K key) {
        this.key = key;
    }
}
