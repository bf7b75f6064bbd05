package wireless;

/**
 * Wi-Fi radio state read at one moment: whether it is on, whether it is connected, and to which
 * SSID.
 */
public class WifiState {
    public final boolean enabled;
    public final boolean connected;
    public final String ssid;

    public WifiState(boolean enabled, boolean connected, String ssid) {
        this.enabled = enabled;
        this.connected = connected;
        this.ssid = ssid;
    }

    public boolean isConnected() {
        return connected;
    }
}
