package functional;

/**
 * A version of {@link java.util.function.BooleanSupplier BooleanSupplier} that
 * can throw checked exceptions.
 */
@FunctionalInterface
public interface ThrowingBooleanSupplier {
	/**
	 * A thrown Throwable propagates to the caller instead of producing a boolean value.
	 */
	@SuppressWarnings("RedundantThrows")
	boolean getAsBoolean() throws Throwable;
}
