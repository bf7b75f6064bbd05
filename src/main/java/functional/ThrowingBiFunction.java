package functional;

/**
 * A version of {@link java.util.function.BiFunction BiFunction} that can
 * throw checked exceptions.
 *
 * @param <T1>
 *            the type of the first argument
 * @param <T2>
 *            the type of the second argument
 * @param <R>
 *            the return value of the function
 */
@FunctionalInterface
public interface ThrowingBiFunction<T1, T2, R> {
	/**
	 * Implementations may throw any Throwable, so callers must handle or rethrow it, including
	 * checked exceptions, when applying the function.
	 */
	@SuppressWarnings("RedundantThrows")
	R apply(T1 a, T2 b) throws Throwable;
}
