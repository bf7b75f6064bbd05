/*
 * Stores key/value entries in a doubly linked list kept in insertion order, tracking head, tail
 * and size. Iterators register as removal listeners in a weak-keyed map. remove notifies every
 * listener before it unlinks the node, so each iterator can step off that node while its prev and
 * next links still hold. Entries are immutable, and getOrPut appends only when findNode finds no
 * node for the key.
 */
package app.collections;

import unnamed.StringBuilders;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public LinkedEntry<K, V> head;
    /**
     * Keys are iterators from iterator() and createIterator(); the Boolean value is never read.
     * Weak keys let an iterator that is no longer referenced drop out without unregistering.
     */
    public WeakHashMap<RemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    public int size = 0;
    public LinkedEntry<K, V> tail;

    /**
     * Mirror of DescendingIterator: the walk follows prev links, and a removed end is replaced by
     * its next neighbour.
     */
    public static class AscendingIterator<K, V> extends LinkedIterator<K, V> {
        public AscendingIterator(LinkedEntry<K, V> linkedEntry, LinkedEntry<K, V> linkedEntry2) {
            super(linkedEntry, linkedEntry2);
        }

        @Override // app.collections.LinkedMap.LinkedIterator
        public LinkedEntry<K, V> backwardOf(LinkedEntry<K, V> linkedEntry) {
            return linkedEntry.prev;
        }

        @Override // app.collections.LinkedMap.LinkedIterator
        public LinkedEntry<K, V> forwardOf(LinkedEntry<K, V> linkedEntry) {
            return linkedEntry.next;
        }
    }

    /**
     * backwardOf returns next, so the walk follows next links: iterator() builds it from head to
     * tail, and it visits entries in insertion order. A removed end is replaced by its prev
     * neighbour.
     */
    public static class DescendingIterator<K, V> extends LinkedIterator<K, V> {
        public DescendingIterator(LinkedEntry<K, V> linkedEntry, LinkedEntry<K, V> linkedEntry2) {
            super(linkedEntry, linkedEntry2);
        }

        @Override // app.collections.LinkedMap.LinkedIterator
        public LinkedEntry<K, V> backwardOf(LinkedEntry<K, V> linkedEntry) {
            return linkedEntry.next;
        }

        @Override // app.collections.LinkedMap.LinkedIterator
        public LinkedEntry<K, V> forwardOf(LinkedEntry<K, V> linkedEntry) {
            return linkedEntry.prev;
        }
    }

    /**
     * Walks from cursor to end inclusive. next returns the cursor and moves it with backwardOf,
     * while forwardOf is used only to pull end back toward the cursor when end itself is removed.
     */
    public abstract static class LinkedIterator<K, V> implements Iterator, RemovalListener<K, V> {
        public LinkedEntry<K, V> cursor;
        public LinkedEntry<K, V> end;

        public LinkedIterator(LinkedEntry<K, V> linkedEntry, LinkedEntry<K, V> linkedEntry2) {
            this.end = linkedEntry2;
            this.cursor = linkedEntry;
        }

        public abstract LinkedEntry<K, V> backwardOf(LinkedEntry<K, V> linkedEntry);

        public abstract LinkedEntry<K, V> forwardOf(LinkedEntry<K, V> linkedEntry);

        @Override // java.util.Iterator
        public boolean hasNext() {
            return this.cursor != null;
        }

        @Override // app.collections.LinkedMap.RemovalListener
        public void onNodeRemoved(LinkedEntry<K, V> linkedEntry) {
            LinkedEntry<K, V> linkedEntry2 = this.end;
            // Removing the node that is both cursor and end finishes the walk, as nothing else
            // remains in range.
            if (linkedEntry2 == linkedEntry && linkedEntry == this.cursor) {
                this.cursor = null;
                this.end = null;
            }
            LinkedEntry<K, V> linkedEntry3 = this.end;
            // Example walking A, B, C head to tail: removing C moves end to B, so the walk stops
            // after B.
            if (linkedEntry3 == linkedEntry) {
                this.end = forwardOf(linkedEntry3);
            }
            LinkedEntry<K, V> linkedEntry4 = this.cursor;
            if (linkedEntry4 == linkedEntry) {
                // Compares against end as it was before this call. The removed node is still
                // linked here, so backwardOf gives the entry that would have followed it: removing
                // cursor A moves it to B.
                this.cursor = (linkedEntry4 == linkedEntry3 || linkedEntry3 == null) ? null : backwardOf(linkedEntry4);
            }
        }

        @Override // java.util.Iterator
        public Object next() {
            LinkedEntry<K, V> linkedEntry = this.cursor;
            LinkedEntry<K, V> linkedEntry2 = this.end;
            this.cursor = (linkedEntry == linkedEntry2 || linkedEntry2 == null) ? null : backwardOf(linkedEntry);
            return linkedEntry;
        }
    }

    /**
     * Key and value are final; equals and hashCode dereference both, so they need a non-null key
     * and value.
     */
    public static class LinkedEntry<K, V> implements Map.Entry<K, V> {
        public LinkedEntry<K, V> next;
        public LinkedEntry<K, V> prev;
        public final K key;
        public final V value;

        public LinkedEntry(K obj, V obj2) {
            this.key = obj;
            this.value = obj2;
        }

        @Override // java.util.Map.Entry
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof LinkedEntry)) {
                return false;
            }
            LinkedEntry linkedEntry = (LinkedEntry) obj;
            return this.key.equals(linkedEntry.key) && this.value.equals(linkedEntry.value);
        }

        @Override // java.util.Map.Entry
        public K getKey() {
            return this.key;
        }

        @Override // java.util.Map.Entry
        public V getValue() {
            return this.value;
        }

        @Override // java.util.Map.Entry
        public int hashCode() {
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override // java.util.Map.Entry
        public V setValue(V obj) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    public interface RemovalListener<K, V> {
        void onNodeRemoved(LinkedEntry<K, V> linkedEntry);
    }

    /**
     * Walks head to tail one node per next call: while initial is set, the next call starts from
     * the current head; otherwise it moves to current.next.
     */
    public class SafeIterator implements Iterator, RemovalListener<K, V> {
        public LinkedEntry<K, V> current;
        public boolean initial = true;

        @Override // java.util.Iterator
        public boolean hasNext() {
            if (this.initial) {
                return LinkedMap.this.head != null;
            }
            LinkedEntry<K, V> linkedEntry = this.current;
            return (linkedEntry == null || linkedEntry.next == null) ? false : true;
        }

        @Override // app.collections.LinkedMap.RemovalListener
        public void onNodeRemoved(LinkedEntry<K, V> linkedEntry) {
            if (linkedEntry == this.current) {
                LinkedEntry<K, V> linkedEntry2 = linkedEntry.prev;
                this.current = linkedEntry2;
                this.initial = linkedEntry2 == null;
            }
        }

        @Override // java.util.Iterator
        public Object next() {
            if (this.initial) {
                this.initial = false;
                this.current = LinkedMap.this.head;
            } else {
                LinkedEntry<K, V> linkedEntry = this.current;
                this.current = linkedEntry != null ? linkedEntry.next : null;
            }
            return this.current;
        }
    }

    /**
     * Linear scan from the head that returns the first node whose key equals the argument, or
     * null; remove and getOrPut both call it.
     */
    public LinkedEntry<K, V> findNode(K obj) {
        for (LinkedEntry<K, V> linkedEntry = this.head; linkedEntry != null; linkedEntry = linkedEntry.next) {
            if (linkedEntry.key.equals(obj)) {
                return linkedEntry;
            }
        }
        return null;
    }

    /**
     * Registered so remove can reposition it; remove clears a removed node's links, which would
     * otherwise end this walk early.
     */
    public SafeIterator createIterator() {
        SafeIterator safeIterator = new SafeIterator();
        this.listeners.put(safeIterator, Boolean.FALSE);
        return safeIterator;
    }

    /**
     * Does not check for an existing key; getOrPut makes that check first. On an empty list the
     * node becomes both head and tail.
     */
    public LinkedEntry<K, V> appendNode(K obj, V obj2) {
        LinkedEntry<K, V> linkedEntry = new LinkedEntry<>(obj, obj2);
        this.size++;
        LinkedEntry<K, V> linkedEntry2 = this.tail;
        if (linkedEntry2 == null) {
            this.head = linkedEntry;
            this.tail = linkedEntry;
        } else {
            linkedEntry2.next = linkedEntry;
            linkedEntry.prev = linkedEntry2;
            this.tail = linkedEntry;
        }
        return linkedEntry;
    }

    /**
     * Order-sensitive: sizes must match, then entries are compared pairwise from head to tail on
     * key and value. Each call registers two more listeners.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) {
            return false;
        }
        LinkedMap linkedMap = (LinkedMap) obj;
        if (this.size != linkedMap.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator it2 = linkedMap.iterator();
        while (it.hasNext() && it2.hasNext()) {
            Map.Entry<K, V> next = it.next();
            Object next2 = it2.next();
            if ((next == null && next2 != null) || (next != null && !next.equals(next2))) {
                return false;
            }
        }
        return !it.hasNext() && !it2.hasNext();
    }

    /**
     * Returns the existing value without replacing it; for an absent key it appends the pair and
     * returns null.
     */
    public V getOrPut(K obj, V obj2) {
        LinkedEntry<K, V> findNode = findNode(obj);
        if (findNode != null) {
            return findNode.value;
        }
        appendNode(obj, obj2);
        return null;
    }

    /**
     * Summing makes the result order-independent; maps that are equal under equals hold the same
     * entries and so give the same sum.
     */
    public int hashCode() {
        int i = 0;
        for (Map.Entry<K, V> entry : this) {
            i += entry.hashCode();
        }
        return i;
    }

    public V remove(K obj) {
        LinkedEntry<K, V> findNode = findNode(obj);
        if (findNode == null) {
            return null;
        }
        this.size--;
        // Listeners run before any link changes, because iterators step off the removed node
        // through its links.
        if (!this.listeners.isEmpty()) {
            Iterator it = this.listeners.keySet().iterator();
            while (it.hasNext()) {
                ((RemovalListener) it.next()).onNodeRemoved(findNode);
            }
        }
        LinkedEntry<K, V> linkedEntry = findNode.prev;
        if (linkedEntry != null) {
            linkedEntry.next = findNode.next;
        } else {
            this.head = findNode.next;
        }
        LinkedEntry<K, V> linkedEntry2 = findNode.next;
        if (linkedEntry2 != null) {
            linkedEntry2.prev = linkedEntry;
        } else {
            this.tail = linkedEntry;
        }
        findNode.prev = null;
        findNode.next = null;
        return findNode.value;
    }

    @Override // java.lang.Iterable
    public Iterator<Map.Entry<K, V>> iterator() {
        LinkedIterator<K, V> descendingIterator = new DescendingIterator<>(this.head, this.tail);
        this.listeners.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }

    public String toString() {
        StringBuilder newBuilder = StringBuilders.newBuilder("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (((LinkedIterator) it).hasNext()) {
            newBuilder.append(it.next().toString());
            if (((LinkedIterator) it).hasNext()) {
                newBuilder.append(", ");
            }
        }
        newBuilder.append("]");
        return newBuilder.toString();
    }
}
