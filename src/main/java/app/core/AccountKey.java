/*
 * Key for an account. Equality and hash use only the name, so two keys that differ only in type
 * are equal; the names must be non-null for equals and hashCode to work.
 */
package app.core;

public final class AccountKey {
    public String name;
    public String type;

    public AccountKey() {
    }

    public AccountKey(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof AccountKey) && ((AccountKey) obj).name.equals(this.name);
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }
}
