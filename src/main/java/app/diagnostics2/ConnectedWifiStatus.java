package app.diagnostics2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The Wi-Fi network the device is connected to, as reported with the connectivity snapshot.
 */
public class ConnectedWifiStatus {
    @Expose
    @SerializedName("ssid")
    public String ssid;
    @Expose
    @SerializedName("bssid")
    public String bssid;
    @Expose
    @SerializedName("rssi")
    public Integer rssi;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnectedWifiStatus)) {
            return false;
        }
        ConnectedWifiStatus other = (ConnectedWifiStatus) obj;
        return Objects.equals(ssid, other.ssid) && Objects.equals(bssid, other.bssid) && Objects.equals(rssi, other.rssi);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ssid, bssid, rssi);
    }

    @Override
    public String toString() {
        return "ConnectedWifiStatus[ssid=" + ssid + ", bssid=" + bssid + ", rssi=" + rssi + "]";
    }
}
