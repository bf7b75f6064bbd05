/*
 * Carries the connection type, Wi-Fi status and roaming data as one Gson-serializable value whose
 * equals, hashCode and toString each cover the same three fields.
 */
package app.diagnostics2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Connectivity snapshot. connectedWifiStatus is a nested object, so equality and hashing depend on
 * ConnectedWifiStatus's own equals and hashCode.
 */
public class ConnectivityInfo {
    /**
     * Fields are public and set by assignment; with no constructor, any field never assigned stays
     * null and is compared as null.
     */
    @Expose
    @SerializedName("connectivityType")
    public String connectivityType;
    @Expose
    @SerializedName("connectedWifiStatus")
    public ConnectedWifiStatus connectedWifiStatus;
    @Expose
    @SerializedName("roamingData")
    public String roamingData;

    /**
     * EqualsBuilder treats two null fields as equal, so two fresh, unassigned instances are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ConnectivityInfo)) {
            return false;
        }

        ConnectivityInfo other = (ConnectivityInfo) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.connectivityType, other.connectivityType);
        builder.append(this.connectedWifiStatus, other.connectedWifiStatus);
        builder.append(this.roamingData, other.roamingData);
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.connectivityType);
        builder.append(this.connectedWifiStatus);
        builder.append(this.roamingData);
        return builder.toHashCode();
    }

    /**
     * Lists roamingData before connectedWifiStatus, differing from declaration order; the nested
     * status is rendered by its own toString.
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, null, null);
        builder.append("connectivityType", this.connectivityType);
        builder.append("roamingData", this.roamingData);
        builder.append("connectedWifiStatus", this.connectedWifiStatus);
        return builder.toString();
    }
}
