package listeners;

import java.util.ArrayList;

/**
 * Notifies registered listeners when the user unlocks the device.
 */
public class AkaHeader {
    public static final ArrayList<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onUserPresent();
    }
}
