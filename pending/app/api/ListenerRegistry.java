/*
 * Set of listener holders backed by a WeakHashMap, so a holder that is no longer referenced
 * elsewhere drops out on its own.
 */
package app.api;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ListenerRegistry {
    public final Set<ListenerHolder<?>> listeners = Collections.newSetFromMap(new WeakHashMap());
}
