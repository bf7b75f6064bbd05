/*
 * Fills a caller-supplied list with Wi-Fi scan results on each broadcast, then counts down a latch
 * so that a thread awaiting the scan can resume.
 */
package app.wireless;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import logging.Logger2;

public class WifiScanReceiver extends BroadcastReceiver {
    public final List ssids;
    public final WifiManager wifiManager;
    public final CountDownLatch scanLatch;

    public WifiScanReceiver(List ssids, WifiManager wifiManager, CountDownLatch scanLatch) {
        this.ssids = ssids;
        this.wifiManager = wifiManager;
        this.scanLatch = scanLatch;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cleared first, so the list holds only the latest results, and stays empty when
        // permission is missing.
        ssids.clear();
        Logger2.tree.log("Received an intent with available SSIDs!");

        PermissionUtil permissionUtil = new PermissionUtil();
        // Any one of the location permissions is enough here.
        if (permissionUtil.checkAnyPermission(context, permissionUtil.locationPermissions)) {
            try {
                List results = wifiManager.getScanResults();
                // The list receives the raw scan result objects, not bare SSID strings.
                ssids.addAll(results);
                Logger2.tree.log("Detected SSIDs: " + results.size() + '.');
            } catch (SecurityException e) {
            }
        } else {
            Logger2.tree.log("No permissions for Location.");
        }
        // Reached even without permission or after a SecurityException, so the waiting thread is
        // released in those cases too.
        scanLatch.countDown();
    }
}
