/*
 * Pairs the base insertion-ordered list with a HashMap from key to node, so lookups go through the
 * map rather than a scan of the list.
 */
package app.collections;

import java.util.HashMap;

public class IndexedLinkedMap<K, V> extends LinkedMap<K, V> {
    public HashMap<K, LinkedMap.LinkedEntry<K, V>> index = new HashMap<>();

    @Override // app.collections.LinkedMap
    public LinkedMap.LinkedEntry<K, V> findNode(K obj) {
        return this.index.get(obj);
    }

    public boolean contains(K obj) {
        return this.index.containsKey(obj);
    }

    @Override // app.collections.LinkedMap
    public V getOrPut(K obj, V obj2) {
        LinkedMap.LinkedEntry<K, V> linkedEntry = this.index.get(obj);
        if (linkedEntry != null) {
            return linkedEntry.value;
        }
        this.index.put(obj, appendNode(obj, obj2));
        return null;
    }

    @Override // app.collections.LinkedMap
    public V remove(K obj) {
        V remove = super.remove(obj);
        // Runs after super.remove, which finds the node through the overridden findNode and so
        // needs this entry still present.
        this.index.remove(obj);
        return remove;
    }
}
