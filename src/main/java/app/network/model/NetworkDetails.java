/*
 * Defines a value type with no fields: any two instances are equal, all share one hash code, and
 * toString returns fixed text whose values are null or zero.
 */
package app.network.model;

import java.util.Objects;

public class NetworkDetails {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(null, null, 0);
    }

    @Override
    public String toString() {
        return "NetworkDetails{errorCode='null', errorDescription='null', status=0}";
    }
}
