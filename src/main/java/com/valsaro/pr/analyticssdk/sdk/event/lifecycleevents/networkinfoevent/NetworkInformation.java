/*
 * Reads the device's mobile network type and cell signal strength through TelephonyManager and
 * stores both in one NetworkInfo object owned by the instance. getNetworkInformation fills that
 * same object on every call and returns it, so repeated calls overwrite and return one shared
 * object rather than creating new ones. The network type is turned into the SDK's own small
 * integer code. The strength is the dBm of the first WCDMA, GSM or LTE cell the platform reports,
 * stored as a string.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.networkinfoevent;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.List;

public class NetworkInformation {

    /**
     * This object is reused across calls, so a caller that keeps the returned reference sees its
     * values replaced by the next call.
     */
    private NetworkInfo networkInfo = new NetworkInfo();

    public NetworkInformation() {
    }

    public NetworkInfo getNetworkInformation(Context context) {
        networkInfo.setNetworkType(getNetworkType(context));
        networkInfo.setNetworkStrength(Integer
                .toString(getCellSignalStrength(context)));
        return networkInfo;
    }

    private static int getCellSignalStrength(Context context) {
        int strengthdb = 0;
        TelephonyManager telephonyManager = null;
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without the location permission the platform needs (fine from Android 10, coarse before)
        // the cell list is not read and 0 is reported.
        String locationPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.ACCESS_FINE_LOCATION
                : Manifest.permission.ACCESS_COARSE_LOCATION;
        if (ContextCompat.checkSelfPermission(context, locationPermission) != PackageManager.PERMISSION_GRANTED) {
            return strengthdb;
        }
        // getAllCellInfo can return null, which the next check treats the same as an empty list.
        List<CellInfo> cellInfo = telephonyManager.getAllCellInfo();
        if (cellInfo != null && cellInfo.size() > 0) {
            // The loop returns at the first WCDMA, GSM or LTE cell in list order and skips other
            // kinds, such as CDMA. Example: [CDMA, LTE at -100, GSM at -80] gives -100. If no cell
            // matches, the result stays 0.
            for (int i = 0; i < cellInfo.size(); i++) {
                if (cellInfo.get(i) instanceof CellInfoWcdma) {
                    strengthdb = ((CellInfoWcdma) cellInfo
                            .get(i)).getCellSignalStrength().getDbm();
                    return strengthdb;
                } else if (cellInfo.get(i) instanceof CellInfoGsm) {
                    strengthdb = ((CellInfoGsm) cellInfo
                            .get(i)).getCellSignalStrength().getDbm();
                    return strengthdb;
                } else if (cellInfo.get(i) instanceof CellInfoLte) {
                    strengthdb = ((CellInfoLte) cellInfo
                            .get(i)).getCellSignalStrength().getDbm();
                    return strengthdb;
                }
            }
        }
        return strengthdb;
    }

    private int getNetworkType(Context context) {
        // The default is UNKNOWN, so when there is no TelephonyManager the switch takes its
        // default branch and returns 0.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        TelephonyManager telephonyManager = null;

        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            networkType = telephonyManager.getNetworkType();

        // Platform constants are mapped to codes from 1 to 16, and unlisted types such as NR give
        // 0. EVDO_B maps to 7, the same code as 1xRTT, and no case yields 12.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 1;

            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 2;

            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 3;

            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 4;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 5;

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 6;

            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 7;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 8;

            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 9;

            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 10;

            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 11;

            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 7;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return 13;

            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 14;

            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 15;

            case TelephonyManager.NETWORK_TYPE_GSM:
                return 16;

            default:
                return 0;
        }
    }

}
