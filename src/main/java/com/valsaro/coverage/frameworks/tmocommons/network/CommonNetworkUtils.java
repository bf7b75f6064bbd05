/*
 * Reads connectivity and cellular state: a generation code taken from the telephony helper,
 * whether Wi-Fi is connected, and the identity of the serving cell. The telephony helper is
 * fetched once in the constructor from the application component in AppComponentHolder, so that
 * holder must be populated first. getCallInfo fetches its Context from the same component on every
 * call. isWifiAvailable locates the Wi-Fi entry through findNetworkInfo. The instance keeps no
 * other state.
 */
package com.valsaro.coverage.frameworks.tmocommons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;

import com.valsaro.coverage.frameworks.data.CallInfoData;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;

import java.util.List;

import java.util.Objects;

public class CommonNetworkUtils {

    /**
     * Set once by the constructor; getNetworkGeneration reads it on each call.
     */
    public TelephonyHelper networkTypeProvider;

    public CommonNetworkUtils() {
        // Requires AppComponentHolder to already hold an AppComponent when this object is
        // constructed.
        AppComponent coverageComponent = (AppComponent) AppComponentHolder.instance.component;
        networkTypeProvider = coverageComponent.appStateProvider.get();
        new SystemClockPeriod();
    }

    /**
     * Maps the value reported by the telephony helper to a network generation code.
     */
    public int getNetworkGeneration() {
        // Values 0 to 5 map to codes 1 to 6, that is value plus one; for example 3 gives 4. Any
        // other value, including negatives, falls to default and gives 1, the same as 0.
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
     * Scans every network the manager knows and returns the first NetworkInfo whose legacy type
     * equals expectedType, skipping networks that have no info. Returns null when nothing matches,
     * so callers must check.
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

        // Needs all three: an entry was found, it reports available, and it is connected. A Wi-Fi
        // network that exists but is still connecting gives false.
        final boolean wifiAvailable = (wifi != null && wifi.isAvailable() && wifi.isConnected());

        Objects.toString(wifi);

        return wifiAvailable;
    }

    /**
     * Country and network codes, cell id and area code of the registered serving cell, or null
     * when the phone reports none (no permission, no service, unknown radio).
     */
    public CallInfoData getCallInfo() {
        Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cells;
        try {
            // getAllCellInfo throws SecurityException without location permission; that case, like
            // a null list, returns null instead of propagating.
            cells = telephony.getAllCellInfo();
        } catch (SecurityException e) {
            return null;
        }
        if (cells == null) return null;
        for (CellInfo cell : cells) {
            // Only cells the phone is registered on are reported; neighbour cells are skipped.
            if (!cell.isRegistered()) continue;
            CallInfoData data = new CallInfoData();
            String mcc;
            String mnc;
            // LTE and NR report the tracking area code as the area code; WCDMA and GSM report the
            // location area code.
            if (cell instanceof CellInfoLte) {
                CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
                mcc = id.getMccString();
                mnc = id.getMncString();
                data.setCellId(id.getCi());
                data.setLac(id.getTac());
            } else if (cell instanceof CellInfoNr) {
                // CellInfoNr.getCellIdentity returns the base CellIdentity type, hence the cast.
                CellIdentityNr id = (CellIdentityNr) ((CellInfoNr) cell).getCellIdentity();
                mcc = id.getMccString();
                mnc = id.getMncString();
                data.setCellId(id.getNci());
                data.setLac(id.getTac());
            } else if (cell instanceof CellInfoWcdma) {
                CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
                mcc = id.getMccString();
                mnc = id.getMncString();
                data.setCellId(id.getCid());
                data.setLac(id.getLac());
            } else if (cell instanceof CellInfoGsm) {
                CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
                mcc = id.getMccString();
                mnc = id.getMncString();
                data.setCellId(id.getCid());
                data.setLac(id.getLac());
            } else {
                // Other radio types, such as CDMA, are skipped, so a later registered cell of a
                // supported type can still be returned.
                continue;
            }
            // Null codes become empty strings, so the result never holds null country or network
            // codes.
            data.setMcc(mcc == null ? "" : mcc);
            data.setMnc(mnc == null ? "" : mnc);
            // Returns on the first match; if several cells are registered, the earliest in the
            // list wins.
            return data;
        }
        return null;
    }

    public enum MobileHotspotStatus {
        ENABLED, DISABLED, UNKNOWN;
    }
}
