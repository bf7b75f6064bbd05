package functional;

/**
 * A version of {@link java.util.function.Function Function} that can throw
 * checked exceptions.
 *
 * @param <T>
 *            the type of the argument
 * @param <R>
 *            the return value of the function
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {
	/**
	 * Any Throwable from the function reaches the caller; no result is returned in that case.
	 */
	@SuppressWarnings("RedundantThrows")
	R apply(T a) throws Throwable;
}
