/*
 * Opens a shared ConditionVariable when a broadcast arrives while Wi-Fi is enabled and the
 * supplicant has completed association, releasing a thread that waits for a connection.
 */
package app.wireless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;

public class WifiStateReceiver extends BroadcastReceiver {
    public final WifiManager wifiManager;
    public final ConditionVariable connectedSignal;

    public WifiStateReceiver(WifiManager wifiStateManager, ConditionVariable connectedSignal) {
        this.wifiManager = wifiStateManager;
        this.connectedSignal = connectedSignal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // State is read from WifiManager rather than from the intent, so each broadcast triggers a
        // fresh check; nothing here closes the signal again.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        // Check if connected and configuration has completed
        if (wifiEnabled && wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
            connectedSignal.open();
        }
    }
}
