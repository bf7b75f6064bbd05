package util.numeric;

public class NumberComparator {
    private static final Long LONG_IMPL_0 = new Long(0);
    private static final Long LONG_IMPL_1 = new Long(1);
    private static final Long LONG_IMPL_M1 = new Long(-1);
    private static final Integer INT_IMPL_0 = new Integer(0);
    private static final Integer INT_IMPL_1 = new Integer(1);
    private static final Integer INT_IMPL_M1 = new Integer(-1);
    private static final Short SHORT_IMPL_0 = new Short((short) 0);
    private static final Short SHORT_IMPL_1 = new Short((short) 1);
    private static final Short SHORT_IMPL_M1 = new Short((short) -1);
    private static final Byte BYTE_IMPL_0 = new Byte((byte) 0);
    private static final Byte BYTE_IMPL_1 = new Byte((byte) 1);
    private static final Byte BYTE_IMPL_M1 = new Byte((byte) -1);
    private static final Double DOUBLE_IMPL_0 = new Double(0);
    private static final Double DOUBLE_IMPL_1 = new Double(1);
    private static final Double DOUBLE_IMPL_M1 = new Double(-1);
    private static final Float FLOAT_IMPL_0 = new Float(0);
    private static final Float FLOAT_IMPL_1 = new Float(1);
    private static final Float FLOAT_IMPL_M1 = new Float(-1);

    /**
     * Compares Float values according to the contract of Comparator<Float>, but it also offers
     * special handling for NaN values and +/-0 values.
     */
    public static int compareFloats(float f1, float f2) {
        // Ordinary comparisons handle every pair where neither value is NaN and the two differ
        // numerically.
        if (f1 < f2)
            return -1; // Neither val is NaN, thisVal is smaller
        if (f1 > f2)
            return 1;  // Neither val is NaN, thisVal is larger
        // Reaching here means equal or NaN involved; bit patterns order -0.0 below 0.0 and NaN
        // above all.
        int thisBits = Float.floatToIntBits(f1);
        int anotherBits = Float.floatToIntBits(f2);
        // floatToIntBits folds every NaN to one pattern, so two NaNs compare equal (0).
        return (thisBits == anotherBits ? 0 : // Values are equal
                (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                    1));                          // (0.0, -0.0) or (NaN, !NaN)
    }

    /**
     * Compares Double values according to the contract of Comparator<Double>, but it also offers
     * special handling for NaN values and +/-0 values.
     */
    public static int compareDoubles(double d1, double d2) {
        // Same scheme as compareFloats, on 64-bit patterns.
        if (d1 < d2)
            return -1;       // Neither val is NaN, thisVal is smaller
        if (d1 > d2)
            return 1;        // Neither val is NaN, thisVal is larger
        // Example: compareDoubles(-0.0, 0.0) gives -1, because the sign bit makes -0.0's long
        // negative.
        long thisBits = Double.doubleToLongBits(d1);
        long anotherBits = Double.doubleToLongBits(d2);
        // Result order: -0.0 < 0.0 < ... < NaN, consistent with Double.compare.
        return (thisBits == anotherBits ? 0 : // Values are equal
                (thisBits < anotherBits ? -1 : // (-0.0, 0.0) or (!NaN, NaN)
                    1));                          // (0.0, -0.0) or (NaN, !NaN)
    }
}
