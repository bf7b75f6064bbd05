/*
 * Matches characters at a buffer position, reporting how many matched, with a set-based matcher
 * and a shared whitespace matcher.
 */
package app.text;

import java.util.Arrays;

public abstract class CharMatcher {
    /**
     * Returns how many characters match starting at pos, 0 for none; the bounds are passed in,
     * though the set matcher reads only pos.
     */
    public abstract int matches(char[] buffer, int pos, int bufferStart, int bufferEnd);
    
    public static final CharMatcher WHITESPACE = new CharSetMatcher(" \t\n\r\f".toCharArray());

    static {
        new CharSetMatcher("\'\"".toCharArray());
    }
    
    public static final class CharSetMatcher extends CharMatcher {
        public final char[] chars;
        
        public CharSetMatcher(char[] chars) {
            // The copy is sorted so binarySearch in matches is valid, and later changes to the
            // caller's array leave the set unchanged.
            this.chars = chars.clone();
            Arrays.sort(this.chars);
        }
        
        // Returns 1 if the character at pos is in the set, otherwise 0.
        @Override
        public int matches(char[] buffer, int pos, int bufferStart, int bufferEnd) {
            char ch = buffer[pos];
            return Arrays.binarySearch(chars, ch) >= 0 ? 1 : 0;
        }
    }
}
