/*
 * Keeps one shared instance with the first Context and its ConnectivityManager. It checks whether
 * the active network uses Wi-Fi, cellular, VPN or Ethernet. It registers and unregisters a single
 * NetworkChangeReceiver for connectivity broadcasts, and offers a static check for the system-app
 * flag.
 */
package net.valleno;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

public class PermissionUtils {
    public static PermissionUtils instance = null;
    public Context context = null;
    public ConnectivityManager connectivityManager;
    public NetworkChangeReceiver receiver;

    public PermissionUtils(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore their context
     * argument and return the object bound to the first one.
     */
    public static synchronized PermissionUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionUtils(context);
        }
        return instance;
    }

    /**
     * Returns false when package info cannot be read, after logging the error, or when it lacks
     * application info.
     */
    public static boolean isSystemApp(Context context) {
        PackageInfo packageInfo;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AsdkLog.e(e);
            packageInfo = null;
        }
        // 1 is ApplicationInfo.FLAG_SYSTEM
        return packageInfo != null && packageInfo.applicationInfo != null && (packageInfo.applicationInfo.flags & 1) != 0;
    }

    public boolean isNetworkAvailable() {
        AsdkLog.v("isNetworkAvailable");
        ConnectivityManager manager = this.connectivityManager;
        if (manager == null) {
            return false;
        }
        // If the active network yields no capabilities, the result is false; other transports,
        // such as Bluetooth, also count as unavailable.
        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Transports: 1 Wi-Fi, 0 cellular, 4 VPN, 3 Ethernet
        return networkCapabilities != null && (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(4) || networkCapabilities.hasTransport(3));
    }

    public void registerInternetChangeListener() {
        AsdkLog.v("registerInternetChangeListener");
        if (this.context == null) {
            return;
        }
        // A stored receiver makes repeat calls no-ops, so the same receiver is never registered
        // twice until it is unregistered.
        if (this.receiver == null) {
            this.receiver = new NetworkChangeReceiver();
            this.context.registerReceiver(this.receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    public boolean isConnected() {
        return isNetworkAvailable();
    }

    public void register() {
        registerInternetChangeListener();
    }

    public void unRegisterIntenetChangeListener() {
        if (this.context != null && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
            // Clearing the field lets a later registerInternetChangeListener call register a new
            // receiver.
            this.receiver = null;
        }
    }
}
