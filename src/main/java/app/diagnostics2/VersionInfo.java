/*
 * Holds five version strings as a Gson-serializable value with no constructor; callers fill the
 * public fields by assignment, and equals, hashCode and toString each cover all five fields in the
 * same order.
 */
package app.diagnostics2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class VersionInfo {
    /**
     * All fields start null and stay null until assigned; EqualsBuilder and HashCodeBuilder accept
     * nulls, so a partly filled instance can still be compared and hashed.
     */
    @Expose
    @SerializedName("androidVersion")
    public String androidVersion;
    @Expose
    @SerializedName("buildName")
    public String buildName;
    @Expose
    @SerializedName("customVersion")
    public String customVersion;
    @Expose
    @SerializedName("radioVersion")
    public String radioVersion;
    /**
     * Serialized and labelled as "sv" in both the JSON key and toString.
     */
    @Expose
    @SerializedName("sv")
    public String sv;

    /**
     * Two instances are equal only when every field matches, with two nulls counting as a match.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof VersionInfo)) {
            return false;
        }

        VersionInfo other = (VersionInfo) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.androidVersion, other.androidVersion);
        builder.append(this.buildName, other.buildName);
        builder.append(this.customVersion, other.customVersion);
        builder.append(this.radioVersion, other.radioVersion);
        builder.append(this.sv, other.sv);
        return builder.isEquals();
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.androidVersion);
        builder.append(this.buildName);
        builder.append(this.customVersion);
        builder.append(this.radioVersion);
        builder.append(this.sv);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, null, null);
        builder.append("androidVersion", this.androidVersion);
        builder.append("buildName", this.buildName);
        builder.append("customVersion", this.customVersion);
        builder.append("radioVersion", this.radioVersion);
        builder.append("sv", this.sv);
        return builder.toString();
    }
}
