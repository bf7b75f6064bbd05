/*
 * Extends ImeisvRecord with a process id that Gson writes under "process_id" when only exposed
 * fields are serialized. It folds that id into hashCode and equals on top of the parent's
 * imeisvSvn comparison.
 */
package app.identity;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Per-process ImeiSV record */
public class ImeisvProcessRecord extends ImeisvRecord {
    @SerializedName("process_id")
    @Expose
    public String processId;

    public ImeisvProcessRecord withImeisv(String imeiSvn) {
        // Calling super reaches ImeisvRecord's setter directly, so this method and the override
        // below do not call each other in a loop.
        super.withImeisvSvn(imeiSvn);
        return this;
    }

    @Override
    public ImeisvRecord withImeisvSvn(String imeiSvn) {
        // Returns this same object, so a chained call still holds the subclass at runtime.
        return withImeisv(imeiSvn);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.appendSuper(super.hashCode());
        builder.append(processId);
        return builder.toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof ImeisvProcessRecord)) {
            return false;
        }
        ImeisvProcessRecord rhs = ((ImeisvProcessRecord) other);
        EqualsBuilder builder = new EqualsBuilder();
        builder.appendSuper(super.equals(other));
        builder.append(processId, rhs.processId);
        return builder.isEquals();
    }
}
