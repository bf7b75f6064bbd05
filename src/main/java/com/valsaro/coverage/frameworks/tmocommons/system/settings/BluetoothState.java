package com.valsaro.coverage.frameworks.tmocommons.system.settings;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Snapshot of the Bluetooth adapter: on/off, who can discover it, and the discoverable timeout in ms.
 */
public class BluetoothState {
    /** Constant order is stored as ordinals in test results: keep it. */
    public enum Discoverability {
        UNKNOWN, DISABLED, VISIBLE_TO_ALL, VISIBLE_TO_PAIRED
    }

    public final boolean enabled;
    public final Discoverability discoverability;
    public final int discoverabilityTimeout;

    public BluetoothState(boolean enabled, Discoverability discoverability, int discoverabilityTimeout) {
        this.enabled = enabled;
        this.discoverability = discoverability;
        this.discoverabilityTimeout = discoverabilityTimeout;
    }

    /**
     * Whether a headset or audio device is connected right now. False when Bluetooth is off or,
     * from Android 12, without the BLUETOOTH_CONNECT permission.
     */
    public static boolean isConnected(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            return adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }
}
