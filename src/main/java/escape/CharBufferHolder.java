package escape;

public final class CharBufferHolder {
    /**
     * Each thread gets its own 1024-char buffer, so concurrent escapes never share scratch space.
     */
    public static final ThreadLocal<char[]> buffer = new ThreadLocal<char[]>() {
        @Override
        public char[] initialValue() {
            return new char[1024];
        }
    };
}
