package functional;

/**
 * A version of {@link java.util.function.Predicate Predicate} that can throw
 * checked exceptions.
 *
 * @param <T>
 *            the type of the argument
 */
@FunctionalInterface
public interface ThrowingPredicate<T> {
	/**
	 * A Throwable escaping the test propagates rather than being treated as false.
	 */
	boolean test(T a) throws Throwable;
}
