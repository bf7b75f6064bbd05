/*
 * Device record adding androidId, version fields, imei, imsi and a rooted flag to the inherited
 * ImeisvRecord data, each exposed to Gson under a snake_case JSON name. equals and hashCode both
 * fold in the superclass result plus the same eight local fields in the same order, so a field
 * added to one must be added to the other. withImeisvSvn keeps the superclass setter's behaviour
 * but returns this instance, and toString lists the fields by reflection.
 */
package app.device2;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import app.identity.ImeisvRecord;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo2 extends ImeisvRecord {

    @SerializedName("android_id") @Expose public String androidId;
    @SerializedName("android_version") @Expose public String androidVersion;
    @SerializedName("codename") @Expose public String codename;
    @SerializedName("release") @Expose public String release;
    @SerializedName("sdk") @Expose public String sdk;
    @SerializedName("imei") @Expose public String imei;
    @SerializedName("imsi") @Expose public String imsi;
    @SerializedName("rooted") @Expose public boolean rooted;

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceInfo2)) {
            return false;
        }
        final DeviceInfo2 rhs = DeviceInfo2.class.cast(obj);
        final EqualsBuilder eb =
            new EqualsBuilder();
        // appendSuper seeds the builder with the superclass verdict; once any comparison is false,
        // the later appends no longer change the result.
        eb.appendSuper(super.equals(obj))
            .append(androidId, rhs.androidId)
            .append(androidVersion, rhs.androidVersion)
            .append(codename, rhs.codename)
            .append(release, rhs.release)
            .append(sdk, rhs.sdk)
            .append(imei, rhs.imei)
            .append(imsi, rhs.imsi)
            .append(rooted, rhs.rooted)
            ;
        final boolean ret = eb.isEquals();
        return ret;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .appendSuper(super.hashCode())
            .append(androidId)
            .append(androidVersion)
            .append(codename)
            .append(release)
            .append(sdk)
            .append(imei)
            .append(imsi)
            .append(rooted)
            .toHashCode()
            ;
    }

    @Override
    public ImeisvRecord withImeisvSvn(final String imeisvSvn) {
        // The superclass return value is discarded and this is returned, so a chained call still
        // holds the DeviceInfo2 and its fields.
        super.withImeisvSvn(imeisvSvn);
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
