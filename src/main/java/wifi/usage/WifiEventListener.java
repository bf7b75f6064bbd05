package wifi.usage;

import android.net.NetworkInfo;

import app.datacollection.DaoProvider;
import app.datacollection.EventContext;

/**
 * Receives events from a {@link WifiStateTracker}
 */

public interface WifiEventListener {

    /**
     * Called when the wifi interface is turned on or off
     *
     * @param state New state, one of {@link android.net.wifi.WifiManager#WIFI_STATE_ENABLED}
     *              or {@link android.net.wifi.WifiManager#WIFI_STATE_DISABLED}
     * @param context Event context for the currently-running handler, used to record completed
     *                module data changes
     * @param daoProvider Database facade for the currently-running handler
     * @param eventTime Timestamp for the event
     */
    void onWifiStateChanged(int state, EventContext context, DaoProvider daoProvider,
            long eventTime);

    /**
     * Called when the wifi interface connects to or disconnects from an access point
     *
     * @param networkInfo Network info: if the connection state is
     *                    {@link android.net.NetworkInfo.State#CONNECTED},
     *                    then currently connected to an access point; otherwise, disconnected
     */
    void onConnectionChanged(NetworkInfo networkInfo, EventContext context,
            DaoProvider daoProvider, long eventTime);

    /**
     * Called when wifi AP scan results are available
     */
    void onScanResultsAvailable(EventContext context, DaoProvider daoProvider, long eventTime);
}
