package diagnostics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Device settings that bear on coverage, as "true"/"false" strings: airplane mode, mobile data,
 * data roaming and Wi-Fi calling.
 */
public class SettingsInfo {
    @Expose
    @SerializedName("airplaneMode")
    public String airplaneMode;
    @Expose
    @SerializedName("mobileData")
    public String mobileData;
    @Expose
    @SerializedName("dataRoaming")
    public String dataRoaming;
    @Expose
    @SerializedName("wifiCalling")
    public String wifiCalling;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SettingsInfo)) {
            return false;
        }
        SettingsInfo other = (SettingsInfo) obj;
        return new EqualsBuilder().append(airplaneMode, other.airplaneMode).append(mobileData, other.mobileData)
                .append(dataRoaming, other.dataRoaming).append(wifiCalling, other.wifiCalling).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(airplaneMode).append(mobileData).append(dataRoaming).append(wifiCalling)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("airplaneMode", airplaneMode).append("mobileData", mobileData)
                .append("dataRoaming", dataRoaming).append("wifiCalling", wifiCalling).toString();
    }
}
