package helpers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.ConditionVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.wireless.WifiScanReceiver;
import app.wireless.WifiStateReceiver;
import wireless.WifiState;

/**
 * Wi-Fi scans and connection state. Both calls may wait for a broadcast, so they must not run on
 * the main thread when given a timeout.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * With a timeout of 0 the last scan's results; otherwise starts a scan and waits up to
     * timeoutMs for it, falling back to the last results. Never null.
     */
    public static List<ScanResult> getScanResults(Context context, long timeoutMs) {
        WifiManager wifi = wifiManager(context);
        if (wifi == null) {
            return Collections.emptyList();
        }
        if (timeoutMs > 0) {
            List<ScanResult> results = new ArrayList<>();
            CountDownLatch latch = new CountDownLatch(1);
            WifiScanReceiver receiver = new WifiScanReceiver(results, wifi, latch);
            context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            try {
                if (wifi.startScan() && latch.await(timeoutMs, TimeUnit.MILLISECONDS)) {
                    return results;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                context.unregisterReceiver(receiver);
            }
        }
        try {
            List<ScanResult> last = wifi.getScanResults();
            return last != null ? last : Collections.<ScanResult>emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    /**
     * When Wi-Fi is on but not yet connected, waits up to timeoutMs for the connection to
     * complete before reading the state.
     */
    public static WifiState getWifiState(Context context, long timeoutMs) {
        WifiManager wifi = wifiManager(context);
        if (wifi == null) {
            return new WifiState(false, false, null);
        }
        if (wifi.isWifiEnabled() && !isConnected(wifi.getConnectionInfo()) && timeoutMs > 0) {
            ConditionVariable connected = new ConditionVariable();
            WifiStateReceiver receiver = new WifiStateReceiver(wifi, connected);
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
            try {
                connected.block(timeoutMs);
            } finally {
                context.unregisterReceiver(receiver);
            }
        }
        WifiInfo info = wifi.getConnectionInfo();
        return new WifiState(wifi.isWifiEnabled(), isConnected(info), info != null ? info.getSSID() : null);
    }

    private static boolean isConnected(WifiInfo info) {
        return info != null && info.getSupplicantState() == SupplicantState.COMPLETED;
    }
}
