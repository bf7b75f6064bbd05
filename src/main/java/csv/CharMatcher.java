/*
 * Defines one-character tests over a char array: each returns 1 when ch[pos] matches and 0
 * otherwise. Shared instances cover comma, tab, double quote, a whitespace set, any character at
 * or below space, and a matcher that never matches. None of the matchers shown here read start or
 * max.
 */
package csv;

import java.util.Arrays;

public abstract class CharMatcher {

    public static final CharMatcher comma = new SingleCharMatcher(',');
    public static final CharMatcher tab = new SingleCharMatcher('\t');
    /**
     * Matches space, tab, newline, carriage return and form feed only.
     */
    public static final CharMatcher whitespace = new CharSetMatcher(" \t\n\r\f".toCharArray());
    public static final CharMatcher controlOrSpace = new WhitespaceMatcher();
    public static final CharMatcher doubleQuote = new SingleCharMatcher('"');
    public static final CharMatcher none;

    static {
        new CharSetMatcher("'\"".toCharArray());
        none = new NoneMatcher();
    }

    /**
     * pos must be a valid index into ch, or the array access throws.
     */
    public abstract int matches(char[] ch, int pos, int start, int max);

    public static final class WhitespaceMatcher extends CharMatcher {

        @Override
        public int matches(char[] ch, int pos, int start, int max) {
            // Code points 0 through 32 match, which covers the ASCII control characters and space.
            return ch[pos] <= ' ' ? 1 : 0;
        }
    }

    public static final class SingleCharMatcher extends CharMatcher {
        public final char ch;

        public SingleCharMatcher(char ch) {
            this.ch = ch;
        }

        @Override
        public int matches(char[] ch, int pos, int start, int max) {
            return this.ch == ch[pos] ? 1 : 0;
        }
    }

    public static final class NoneMatcher extends CharMatcher {

        @Override
        public int matches(char[] ch, int pos, int start, int max) {
            return 0;
        }
    }

    public static final class CharSetMatcher extends CharMatcher {
        public final char[] chars;

        public CharSetMatcher(char[] chars) {
            // Cloning keeps the caller's array unchanged, and sorting is required because matches
            // uses binary search.
            this.chars = chars.clone();
            Arrays.sort(this.chars);
        }

        @Override
        public int matches(char[] ch, int pos, int start, int max) {
            return Arrays.binarySearch(chars, ch[pos]) >= 0 ? 1 : 0;
        }
    }

}
