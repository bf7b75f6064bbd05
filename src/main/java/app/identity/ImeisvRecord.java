/*
 * Holds one imeisvSvn string that Gson maps to the "imeisv_svn" key, with a plain setter and a
 * fluent with method that sets the value and returns this object. Equality and hash code depend
 * only on that value, so two records whose strings are equal, or both null, compare equal and hash
 * alike.
 */
package app.identity;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImeisvRecord {
    @SerializedName("imeisv_svn")
    @Expose
    private String imeisvSvn;

    public ImeisvRecord() {
    }

    public ImeisvRecord(String imeisvSvn) {
        this.imeisvSvn = imeisvSvn;
    }

    public String getImeisvSvn() {
        return imeisvSvn;
    }

    public void setImeisvSvn(String imeisvSvn) {
        this.imeisvSvn = imeisvSvn;
    }

    /**
     * ImeisvProcessRecord overrides this and reaches this body through super.
     */
    public ImeisvRecord withImeisvSvn(String imeisvSvn) {
        this.imeisvSvn = imeisvSvn;
        return this;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(imeisvSvn);
        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        // Also passes for an ImeisvProcessRecord, whose processId is not compared here.
        if (!(other instanceof ImeisvRecord)) {
            return false;
        }

        ImeisvRecord rhs = ((ImeisvRecord) other);
        EqualsBuilder builder = new EqualsBuilder();
        builder.append(imeisvSvn, rhs.imeisvSvn);
        return builder.isEquals();
    }

}
