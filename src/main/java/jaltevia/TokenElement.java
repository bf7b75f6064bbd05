/*
 * An immutable name/value pair, one entry in a Token's list. Equality and hashing cover both
 * fields.
 */
package jaltevia;

import java.util.Objects;

public final class TokenElement {

    public final String name;
    public final String value;

    public TokenElement(String name, String value) {
      this.name = name;
        this.value = value;
    }

    public String toString() {

        String elementName = this.name;

        return "TokenElement(name=" + elementName + ", value=" + this.value + ')';
    }

    public int hashCode() {

        String elementName = this.name;

        // The hash is 31 times the name's hash plus the value's hash. Both must be non-null here,
        // whereas equals accepts nulls, for example a null carrier name set on a JalteViaInfo.
        int result = elementName.hashCode();
        result = result * 31 + this.value.hashCode();

        return result;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TokenElement)) {
            return false;
        } else {
            TokenElement otherElement = (TokenElement) other;
            if (!Objects.equals(this.name, otherElement.name)) {
                return false;
            } else {
                return Objects.equals(this.value, otherElement.value);
            }
        }
    }
}
