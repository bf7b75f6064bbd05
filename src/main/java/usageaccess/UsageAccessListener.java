package usageaccess;

import android.app.AppOpsManager;

import java.util.concurrent.CopyOnWriteArrayList;

import observable.ChangeListener;
import observable.ObservableValue;

/**
 * A listener to detect the event when the usage access permission is granted.
 * It listens for app ops mode updates and publishes the new state when it changes.
 */
public class UsageAccessListener implements AppOpsManager.OnOpChangedListener {

    public final UsageAccessMonitor monitor;

    @Override
    public void onOpChanged(String op, String packageName) {
        // Re-checks for this process's own uid, whichever op or package triggered the callback.
        boolean granted = monitor.hasUsageAccess(android.os.Process.myUid());
        // Only a real change is published, so repeated op callbacks with the same result notify no
        // one.
        if (monitor.usageAccessGranted != granted) {
            // The cached flag is updated before dispatch so listeners that read the monitor see
            // the new value.
            monitor.usageAccessGranted = granted;
            ObservableValue<Boolean> grantState = monitor.grantState;
            CopyOnWriteArrayList listeners = grantState.listeners;
            ((ChangeListener) grantState.notifier).dispatch(granted, listeners);
        }
    }

    public UsageAccessListener(UsageAccessMonitor monitor) {
        this.monitor = monitor;
    }
}
