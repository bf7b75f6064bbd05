/*
 * Equality and hashing delegate to the list, so two tokens are equal when they hold equal
 * TokenElements in the same order. Gson uses the field name tokenElements as the JSON key.
 */
package jaltevia;

import java.util.Objects;

import java.util.ArrayList;

/**
 * Wraps the element list that JalteViaInfo serializes; the list is stored as passed.
 */
public final class Token {
    public final ArrayList<TokenElement> tokenElements;

    public Token(ArrayList<TokenElement> tokenElements) {
        this.tokenElements = tokenElements;
    }

    @Override
    public String toString() {

        ArrayList<TokenElement> elements = this.tokenElements;

        return "Token(token=" + elements + ')';
    }

    public int hashCode() {

        ArrayList<TokenElement> elements = this.tokenElements;

        // A null list makes hashCode throw, while equals accepts it. The list is kept by
        // reference, so changing it afterwards changes the hash of a Token already stored in a
        // hash-based collection.
        return elements.hashCode();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Token)) {
            return false;
        } else {
            Token otherToken = (Token) other;

            return Objects.equals(this.tokenElements, otherToken.tokenElements);
        }
    }
}
