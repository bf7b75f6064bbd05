package functional;

/**
 * A version of {@link java.util.function.BiPredicate BiPredicate} that can
 * throw checked exceptions.
 *
 * @param <T1>
 *            the type of the first argument
 * @param <T2>
 *            the type of the second argument
 */
@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
	/**
	 * Any Throwable may escape the test, so a false result never stands in for a failure.
	 */
	boolean test(T1 a, T2 b) throws Throwable;
}
