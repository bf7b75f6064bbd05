/*
 * Turns changes in the usage-access grant state into a broadcast sent through the ConfigHolder's
 * settings, with the new boolean as an extra. start subscribes the listener to the monitor's
 * grantState and starts the monitor; stop reverses both. The started flag makes a repeated start
 * or stop return false and do nothing.
 */
package diagnostics5;

import android.content.Intent;

import app.datacollection.ConfigHolder;

import observable.ObservableValue;
import usageaccess.UsageAccessMonitor;

public class UsageAccessEventSource implements EventSource {
    public final UsageAccessMonitor usageAccessMonitor;
    private final ObservableValue.Listener<Boolean> usageAccessPermissionListener = new ObservableValue.Listener<Boolean>() {
        @Override
        public void onChanged(Boolean state) {
            // A null state is skipped, so only definite true or false values are broadcast.
            if (state != null) {
                Intent i = new Intent();
                i.setAction("USAGE_ACCESS_PERMISSION_CHANGED_ACTION");
                i.putExtra("USAGE_ACCESS_PERMISSION_CHANGED_EXTRA", state);
                eventBus.settings.sendBroadcast(i);
            }
        }
    };
    public final ConfigHolder eventBus;
    public boolean started;

    @Override
    public void initialize() {
    }

    public UsageAccessEventSource(UsageAccessMonitor usageAccessMonitor, ConfigHolder eventBus) {
        this.usageAccessMonitor = usageAccessMonitor;
        this.eventBus = eventBus;
    }

    @Override
    public boolean start() {
        if (started) return false;

        // This source is the subscription key, which stop passes to unsubscribe to remove the
        // listener.
        usageAccessMonitor.grantState.subscribe(usageAccessPermissionListener, this);
        usageAccessMonitor.startListener();
        started = true;
        return true;
    }

    @Override
    public boolean stop() {
        if (!started) return false;

        usageAccessMonitor.stopListener();
        usageAccessMonitor.grantState.unsubscribe(this);
        started = false;
        return true;
    }
}
