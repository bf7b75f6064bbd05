package listeners;

import app.diagnostics.DiagnosticsPreferences;

/**
 * Records the time of the latest Bluetooth ACL connect or disconnect.
 */
public class BluetoothListener {
    public DiagnosticsPreferences preferences;
}
