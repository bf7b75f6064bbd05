/*
 * Listens to telephony callbacks and turns them into the network type and roaming values kept in a
 * NetworkStateHolder, which broadcasts each change. Data connection callbacks update the type.
 * Service state callbacks map out-of-service, emergency-only and power-off states to the custom
 * values -1 and -2 and update roaming. FunctionRegistry reads this listener's holder, telephony
 * manager and permission checker when it reports traffic.
 */
package app.network;

import android.Manifest;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import logging.Logger2;
import permissions.PermissionChecker;

import java.util.Objects;

/**
 * Network state listener, abstraction on top of {@link PhoneStateListener} and {@link TelephonyManager}.
 */
public class NetworkStateListener extends PhoneStateListener {
    public final TelephonyManager telephonyManager;
    public final PermissionChecker locator;
    public TelephonyHelper dataStore;
    public NetworkStateHolder state;
    public Context context;

    /**
     * Needs the global app component to be set; the context, app state helper and telephony
     * manager are all resolved from it.
     */
    public NetworkStateListener(PermissionChecker locator) {
        {
            AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
            Objects.requireNonNull(appComponent);
            this.state = new NetworkStateHolder();

            appComponent.contextProvider.get();
            this.context = appComponent.contextProvider.get();
            this.dataStore = appComponent.appStateProvider.get();
            this.locator = locator;
            this.telephonyManager = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param state       new state on data connection.
     * @param networkType new network type.
     */
    @Override
    public void onDataConnectionStateChanged(final int state, final int networkType) {
        super.onDataConnectionStateChanged(state, networkType);

        String message = "network changed, state: " + state + " type: " + networkType;
        Logger2.instance.log(message, new Object[0]);

        // Example: with -2 held, an unknown report leaves -2 in place; with 13 held, an unknown
        // report moves the holder to 0 and broadcasts.
        if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            // -1 and -2 are the custom no-service states and are kept
            if (this.state.networkType != -1
                    && this.state.networkType != -2) {
                this.state.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
            }
        } else if (this.state.networkType != networkType) {
            boolean isRoaming = this.state.roaming;
            this.state.networkType = networkType;
            this.state.broadcastState(networkType, isRoaming);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @param state current service state
     */
    @Override
    public void onServiceStateChanged(final ServiceState state) {
        Logger2.instance.log("service changed, state: " + state, new Object[0]);
        // A null state is logged and then ignored.
        if (state == null) {
            return;
        }

        // Any exception, including one from a telephony call, is swallowed, and the superclass
        // callback is then skipped as well.
        try {
            // These defaults of -1 and no roaming apply to power-off and to out-of-service with no
            // cell location.
            int networkType = -1;
            boolean roaming = false;
            boolean known = true;

            switch (state.getState()) {
                case ServiceState.STATE_OUT_OF_SERVICE:
                    // A cell location seen while out of service yields -2; otherwise the type
                    // stays -1.
                    boolean hasCellLocation = (locator.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                            ? telephonyManager.getCellLocation() : null) != null;
                    roaming = state.getRoaming();
                    if (hasCellLocation) {
                        networkType = -2;
                    }
                    break;
                case ServiceState.STATE_EMERGENCY_ONLY:
                    roaming = state.getRoaming();
                    networkType = -2;
                    break;
                case ServiceState.STATE_POWER_OFF:
                    roaming = state.getRoaming();
                    break;
                // In-service and other states leave the holder alone, and the data connection
                // callback supplies their type.
                default:
                    known = false;
                    break;
            }

            // Example: out of service with a cell location and roaming off, while 13 is held with
            // roaming off, stores -2 and broadcasts once; a repeat callback changes nothing.
            if (known && (networkType != this.state.networkType || this.state.roaming != roaming)) {
                this.state.networkType = networkType;
                this.state.roaming = roaming;
                this.state.broadcastState(networkType, roaming);
            }

            super.onServiceStateChanged(state);
        } catch (Exception ignored) {
            //NOP
        }
    }
}
