package bluetooth;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import tracking.StateTracker;

/**
 * Re-reads the Bluetooth connection into the diagnostics component's tracker after an ACL connect
 * or disconnect.
 */
public class BluetoothMonitor {
    public void check() {
        StateTracker<Boolean> tracker = ((AppComponent) AppComponentHolder.instance.component).engineProvider.get().tracker;
        synchronized (tracker) {
            tracker.update(tracker.source.read());
        }
    }
}
