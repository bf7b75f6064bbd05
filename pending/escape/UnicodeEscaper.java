package escape;

import androidx.fragment.app.DraviTorExecutor;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.immutables.value.internal.$generator$.f_2$a;

/**
 * Escapes a string by looking each char up in a sparse table indexed by char value, and by
 * hex-escaping any char outside the range minChar to maxChar.
 */
public abstract class UnicodeEscaper extends DraviTorExecutor {
    public final char[][] table;
    public final int tableLength;
    public final char minChar;
    public final char maxChar;

    public UnicodeEscaper(Map<Character, String> replacements, char minChar, char maxChar) {
        super();
        Object emptyTable = EmptyArrays.EMPTY_CHAR_ARRAYS;
        Objects.requireNonNull(replacements);
        char[][] table;
        if (replacements.isEmpty()) {
            table = EmptyArrays.EMPTY_CHAR_ARRAYS;
        } else {
            // The table is sized to the largest key plus one, so keys map straight to indexes and
            // unused slots stay null.
            table = new char[Collections.max(replacements.keySet()).charValue() + 1][];
            for (Character key : replacements.keySet()) {
                char keyChar = key;
                table[keyChar] = replacements.get(keyChar).toCharArray();
            }
        }
        this.table = table;
        this.tableLength = this.table.length;
        // An inverted range is turned into an empty one (min 65535, max 0), so every char without
        // a table entry is escaped.
        if (maxChar < minChar) {
            minChar = 65535;
            maxChar = 0;
        }
        this.minChar = minChar;
        this.maxChar = maxChar;
    }

    @Override
    public final String z(String string) {
        Objects.requireNonNull(string);
        int index = 0;
        while (index < string.length()) {
            char c = string.charAt(index);
            // This is the fast path: the string is returned unchanged until the first char that
            // has a replacement or falls outside the range.
            if ((c >= this.tableLength || this.table[c] == null) && c <= this.maxChar && c >= this.minChar) {
                index++;
                continue;
            }
            int length = string.length();
            // A per-thread 1024-char scratch buffer avoids allocating on every call. A grown
            // buffer is used only locally and is never stored back.
            char[] buffer = CharBufferHolder.buffer.get();
            int capacity = buffer.length;
            int unescapedStart = 0;
            int outputLength = 0;
            for (; index < length; index++) {
                char current = string.charAt(index);
                char[] replacement;
                if (current >= this.tableLength || (replacement = this.table[current]) == null) {
                    if (current >= this.minChar && current <= this.maxChar) {
                        replacement = null;
                    } else {
                        // Six-character hex escape built from the subclass hex digits
                        f_2$a escaper = (f_2$a) this;
                        replacement = new char[6];
                        replacement[0] = '\\';
                        replacement[1] = 'u';
                        char[] hexDigits = escaper.e;
                        replacement[5] = hexDigits[current & 15];
                        char shifted = (char) (current >>> 4);
                        replacement[4] = hexDigits[shifted & 15];
                        char shiftedTwice = (char) (shifted >>> 4);
                        replacement[3] = hexDigits[shiftedTwice & 15];
                        replacement[2] = hexDigits[(char) (shiftedTwice >>> 4) & 15];
                    }
                }
                if (replacement != null) {
                    int replacementLength = replacement.length;
                    int unescapedLength = index - unescapedStart;
                    int sizeBeforeReplacement = outputLength + unescapedLength;
                    int sizeNeeded = sizeBeforeReplacement + replacementLength;
                    if (capacity < sizeNeeded) {
                        // Growth leaves room for two output chars per remaining input char, so a
                        // single growth usually covers the rest of the string.
                        capacity = (length - index) * 2 + sizeNeeded;
                        char[] grown = new char[capacity];
                        if (outputLength > 0) {
                            System.arraycopy(buffer, 0, grown, 0, outputLength);
                        }
                        buffer = grown;
                    }
                    if (unescapedLength > 0) {
                        string.getChars(unescapedStart, index, buffer, outputLength);
                        outputLength = sizeBeforeReplacement;
                    }
                    if (replacementLength > 0) {
                        System.arraycopy(replacement, 0, buffer, outputLength, replacementLength);
                        outputLength += replacementLength;
                    }
                    // The unescaped run restarts right after the replaced char.
                    unescapedStart = index + 1;
                }
            }
            // This copies the tail that follows the last replacement.
            int remaining = length - unescapedStart;
            if (remaining > 0) {
                int finalLength = remaining + outputLength;
                if (capacity < finalLength) {
                    char[] grown = new char[finalLength];
                    if (outputLength > 0) {
                        System.arraycopy(buffer, 0, grown, 0, outputLength);
                    }
                    buffer = grown;
                }
                string.getChars(unescapedStart, length, buffer, outputLength);
                outputLength = finalLength;
            }
            string = new String(buffer, 0, outputLength);
            break;
        }
        return string;
    }
}
