/*
 * Opens a shared ConditionVariable when a broadcast arrives while the Bluetooth adapter is present
 * and enabled, releasing any thread blocked on that condition.
 */
package app.wireless;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;

import device.util.AppFlags;

public class BluetoothStateReceiver extends BroadcastReceiver {
    public final ConditionVariable readySignal;

    public BluetoothStateReceiver(ConditionVariable readySignal) {
        this.readySignal = readySignal;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothAdapter bluetoothAdapter = AppFlags.getBluetoothAdapter();
        // A null adapter counts as disabled. Nothing here closes the signal, so it stays open even
        // if Bluetooth is later turned off.
        boolean bluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if (bluetoothEnabled) {
            this.readySignal.open();
        }
    }
}
