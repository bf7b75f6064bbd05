/*
 * Keeps the last known wifi on/off and connection state, seeded at construction from WifiManager.
 * Each setter returns true only when the stored value actually changes, so callers can react to
 * transitions alone.
 */
package wifi.usage;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.AnyThread;

import com.valsaro.coverage.velretia.network.wifiusage.WifiConnectionState;
import com.valsaro.coverage.velretia.network.wifiusage.WifiState;

/**
 * Tracks the WIFI state of the device.
 */

public class WifiStateTracker {

    public final WifiEventListener listener;
    /**
     * Starts disabled and disconnected, which the constructor overrides from the live wifi status.
     */
    public WifiState wifiState = WifiState.DISABLED;
    public WifiConnectionState connectionState = WifiConnectionState.DISCONNECTED;

    @AnyThread
    public WifiStateTracker(Context context, WifiEventListener listener) {
        this.listener = listener;
        // Set initial state from the current wifi status
        final WifiManager wifiManager =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // When wifi is off, both states keep their defaults.
        if (wifiManager.isWifiEnabled()) {
            setWifiState(WifiState.ENABLED);
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A network id of -1 means no access point is associated, so only ids of 0 or more
            // mark the tracker connected.
            if (wifiInfo != null && wifiInfo.getNetworkId() >= 0) {
                setConnectionState(WifiConnectionState.CONNECTED);
            }
        }
    }

    public final boolean setWifiState(WifiState state) {
        // For example, if the state is already ENABLED, setting ENABLED returns false and stores
        // nothing.
        if (wifiState.equals(state)) {
            return false;
        } else {
            wifiState = state;
            return true;
        }
    }

    public final boolean setConnectionState(WifiConnectionState state) {
        if (connectionState.equals(state)) {
            return false;
        } else {
            connectionState = state;
            return true;
        }
    }

}
