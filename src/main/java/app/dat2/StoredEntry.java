/*
 * Holds an unchangeable pair of strings with value equality. equals compares both fields and
 * treats nulls as equal. hashCode is the key's hash times 31 plus the value's hash, so equal
 * entries hash alike.
 */
package app.dat2;

import kotlin.jvm.internal.Intrinsics;

public final class StoredEntry {
    public final String key;
    public final String value;

    /**
     * Both fields are set to empty strings through the two-argument constructor.
     */
    public StoredEntry() {
        this("", "");
    }

    public StoredEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof StoredEntry)) {
            return false;
        } else {
            StoredEntry entry = (StoredEntry)other;
            if (!Intrinsics.areEqual(this.key, entry.key)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.value, entry.value);
            }
        }
    }

    @Override
    public final int hashCode() {
        String text = this.key;
        // A null field counts as 0, so an entry with null key and null value hashes to 0.
        int result = (text == null ? 0 : text.hashCode()) * 31;
        text = this.value;
        return result + (text == null ? 0 : text.hashCode());
    }

    @Override
    public final String toString() {
        return "DatChangeModel(key=" + this.key + ", value=" + this.value + ")";
    }
}
