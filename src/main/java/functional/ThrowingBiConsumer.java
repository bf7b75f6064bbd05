package functional;

/**
 * A version of {@link java.util.function.BiConsumer BiConsumer} that can
 * throw checked exceptions.
 *
 * @param <T1>
 *            the type of the first argument
 * @param <T2>
 *            the type of the second argument
 */
@FunctionalInterface
public interface ThrowingBiConsumer<T1, T2> {
	/**
	 * The throws clause lets lambdas throw checked exceptions without wrapping them; the
	 * suppression only quiets an inspection.
	 */
	@SuppressWarnings("RedundantThrows")
	void accept(T1 a, T2 b) throws Throwable;
}
