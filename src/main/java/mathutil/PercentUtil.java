package mathutil;

/**
 * Whole-percent helpers for storage and threshold checks.
 */
public final class PercentUtil {
    private PercentUtil() {
    }

    /** {@code part} as a whole percentage of {@code total} (rounded down); 0 when total is not positive. */
    public static int percentOf(long part, long total) {
        return total > 0 ? (int) (part * 100L / total) : 0;
    }

    public static boolean isNonNegative(long value) {
        return value >= 0;
    }
}
