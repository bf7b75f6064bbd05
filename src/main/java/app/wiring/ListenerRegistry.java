/*
 * Static list of onTrigger callbacks, shared across the whole process.
 */
package app.wiring;

import java.util.ArrayList;

public class ListenerRegistry {
    public static ArrayList<Listener> listeners = new ArrayList<Listener>();

    public interface Listener {
        void onTrigger();
    }
}
