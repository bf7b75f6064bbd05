package escape;

import java.lang.reflect.Array;

public final class EmptyArrays {
    /**
     * A shared zero-length table, used when no replacements are given, so no lookup can index into
     * it.
     */
    public static final char[][] EMPTY_CHAR_ARRAYS = (char[][]) Array.newInstance(char.class, 0, 0);
}
