/*
 * A value class with no fields. Every instance equals every other, each hash is 0 and toString
 * returns fixed text.
 */
package jaltevia;

import java.util.Objects;

public final class CarrierTokens {

    @Override
    public String toString() {

        return "CarrierTokens(jalteViaInfo=null)";
    }

    public int hashCode() {

        return 0;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CarrierTokens)) {
            return false;
        } else {

            return Objects.equals(null, null);
        }
    }
}
