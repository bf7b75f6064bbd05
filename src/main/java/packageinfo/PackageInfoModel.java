/*
 * Holds one installed app's package id, name, version code and version name, with the Gson key for
 * each set by SerializedName. Equality and hashing use the same four fields, so equal instances
 * collapse in hash sets and maps.
 */
package packageinfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Model class for the installed apps details. package_id, name, version_name and version_code.
 */
public class PackageInfoModel {

    @Expose
    @SerializedName("package_id")
    public String packageId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("version_code")
    public String versionCode;
    @Expose
    @SerializedName("version_name")
    public String versionName;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // instanceof rejects null and accepts subclasses.
        if (!(obj instanceof PackageInfoModel)) {
            return false;
        }
        PackageInfoModel packageModelOfSimilarType = (PackageInfoModel) obj;
        // EqualsBuilder compares each pair with a null-safe equals, so two null fields count as
        // equal.
        EqualsBuilder equalsBuilder = new EqualsBuilder();
        equalsBuilder.append(this.packageId, packageModelOfSimilarType.packageId);
        equalsBuilder.append(this.name, packageModelOfSimilarType.name);
        equalsBuilder.append(this.versionCode, packageModelOfSimilarType.versionCode);
        equalsBuilder.append(this.versionName, packageModelOfSimilarType.versionName);
        return equalsBuilder.isEquals();
    }

    @Override
    public int hashCode() {
        // Null fields are allowed; HashCodeBuilder hashes them without throwing.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(this.packageId);
        hashCodeBuilder.append(this.name);
        hashCodeBuilder.append(this.versionCode);
        hashCodeBuilder.append(this.versionName);
        // Built from the same four fields as equals.
        return hashCodeBuilder.toHashCode();
    }

    @Override
    public String toString() {
        // Reflection lists every field, null ones included, in the default ToStringBuilder style.
        return ToStringBuilder.reflectionToString(this);
    }

}
