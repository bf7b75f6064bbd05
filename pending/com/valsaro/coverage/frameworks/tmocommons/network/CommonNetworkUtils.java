package com.valsaro.coverage.frameworks.tmocommons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponent2;

import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;

import java.util.Objects;

public class CommonNetworkUtils {

    public TelephonyHelper networkTypeProvider;

    public CommonNetworkUtils() {
        AppComponent coverageComponent = (AppComponent) AppComponent2.instance.component;
        networkTypeProvider = coverageComponent.appStateProvider.get();
        new SystemClockPeriod();
    }

    /**
     * Maps the value reported by the telephony helper to a network generation code.
     */
    public int getNetworkGeneration() {
        // Any value outside 0 to 5 falls through to code 1, the same as 0; each other value maps
        // to itself plus one.
        switch (networkTypeProvider.getSimState()) {
            case 0:
            default:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
        }
    }

    /**
     * Returns the first network whose type equals expectedType, or null when none matches or every
     * info lookup returns null.
     */
    public final NetworkInfo findNetworkInfo(ConnectivityManager manager, int expectedType) {
        final Network[] networks = manager.getAllNetworks();

        for (Network network : networks) {
            final NetworkInfo info = manager.getNetworkInfo(network);

            if (info != null && expectedType == info.getType()) {
                return info;
            }
        }

        return null;
    }

    public boolean isWifiAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = findNetworkInfo(cm, ConnectivityManager.TYPE_WIFI);

        // Wi-Fi counts only when a matching network exists and is both available and connected.
        final boolean wifiAvailable = (wifi != null && wifi.isAvailable() && wifi.isConnected());

        // The string is computed and discarded, so this line has no effect on the result.
        Objects.toString(wifi);

        return wifiAvailable;
    }

    public enum MobileHotspotStatus {
        ENABLED, DISABLED, UNKNOWN;
    }
}
