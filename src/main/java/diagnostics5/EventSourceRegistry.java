/*
 * Process-wide registry that holds at most one event source per concrete class and is created
 * lazily with double-checked locking on the volatile instance. A source registered while the
 * registry is started is initialized and started at once. Unregistering stops the source only if
 * the registry is started.
 */
package diagnostics5;

import java.util.HashMap;

public class EventSourceRegistry {
    public HashMap<Class<? extends EventSource>, EventSource> sources = new HashMap<>();
    public boolean started;

    public static volatile EventSourceRegistry instance;

    public static EventSourceRegistry getInstance() {
        if (instance == null) {
            synchronized (EventSourceRegistry.class) {
                if (instance == null) {
                    instance = new EventSourceRegistry();
                }
            }
        }
        return instance;
    }

    public void register(EventSource source) {
        // Keyed by runtime class, so a second instance of the same class is rejected even if it is
        // a different object.
        if (sources.containsKey(source.getClass())) {
            throw new IllegalArgumentException("event source " + source.getClass() + " already added");
        }

        sources.put(source.getClass(), source);
        if (started) {
            source.getClass().toString();
            source.initialize();
            source.getClass().toString();
            source.start();
        }
    }

    public void unregister(Class<? extends EventSource> cls){
        if(started){
            if(sources.containsKey(cls)){
                sources.get(cls).stop();
            }
        }
        sources.remove(cls);
    }

}
