package app.device2;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.d_2;

import app.identity.ImeisvRecord;
import yd.a_2;
import yd.c_2;

public class DeviceInfo2 extends ImeisvRecord {

    /**
     * Each field carries the same pair of annotations with its lower-case key; a new field should
     * follow that pattern.
     */
    @c_2("android_id") @a_2 public String androidId;
    @c_2("android_version") @a_2 public String androidVersion;
    @c_2("codename") @a_2 public String codename;
    @c_2("release") @a_2 public String release;
    @c_2("sdk") @a_2 public String sdk;
    @c_2("imei") @a_2 public String imei;
    @c_2("imsi") @a_2 public String imsi;
    @c_2("rooted") @a_2 public boolean rooted;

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
        // Superclass state is compared first, so two instances with equal own fields still differ
        // if the inherited record differs.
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
        // Fields are compared with null-aware equality, so two null values count as equal.
        final boolean ret = eb.isEquals();
        return ret;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, keeping equal objects on equal hash codes; change both
        // together.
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
        // Delegates the update, then returns this instance typed as the base record.
        super.withImeisvSvn(imeisvSvn);
        return this;
    }

    @Override
    public String toString() {
        return d_2.b(this);
    }
}
