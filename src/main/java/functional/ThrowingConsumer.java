package functional;

/**
 * A version of {@link java.util.function.Consumer Consumer} that can throw
 * checked exceptions.
 *
 * @param <T>
 *            the type of the argument
 */
@FunctionalInterface
public interface ThrowingConsumer<T> {
	/**
	 * The consumer may throw any Throwable, so callers own the error handling.
	 */
	@SuppressWarnings("RedundantThrows")
	void accept(T a) throws Throwable;
}
