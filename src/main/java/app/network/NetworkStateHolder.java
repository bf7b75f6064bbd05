/*
 * Keeps the last known mobile network type and roaming flag, and announces each change as a
 * synchronous local broadcast carrying both values.
 */
package app.network;

import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import broadcast.LocalBroadcasts;

public class NetworkStateHolder {
    /**
     * Starts at -1 before any update; callers also store -2 and the platform's type codes.
     */
    public int networkType = -1;
    public boolean roaming;

    public final LocalBroadcasts broadcastManager;

    /**
     * Gets the broadcast manager from the context held by the global app component, which must be
     * set before construction.
     */
    public NetworkStateHolder() {
        this.broadcastManager = LocalBroadcasts
                .getInstance(((AppComponent) AppComponentHolder.instance.component).contextProvider.get());
    }

    /**
     * Only the type changes here; the current roaming flag is resent unchanged, so receivers
     * always get both extras.
     */
    public void setNetworkType(int networkType) {
        if (networkType != this.networkType) {
            boolean isRoaming = this.roaming;
            this.networkType = networkType;
            this.broadcastState(networkType, isRoaming);
        }
    }


    /**
     * Method to broadcast local broadcast change of the state
     *
     * @param networkType new networkType code
     * @param roaming     new roaming state
     */
    public final void broadcastState(int networkType, boolean roaming) {
        Intent stateIntent = new Intent("com.valsaro.pr.mytmobile.datacollection.modules.network.MOBILE_STATE_CHANGED");
        stateIntent.putExtra("network_type", networkType);
        stateIntent.putExtra("roaming_state", roaming);

        // Synchronous delivery means receivers run before this method returns.
        this.broadcastManager.sendBroadcastSync(stateIntent);
    }


}
