package functional;

/**
 * A version of {@link java.util.function.Supplier Supplier} that can throw
 * checked exceptions.
 *
 * @param <T>
 *            the type of item returned by the supplier
 */
@FunctionalInterface
public interface ThrowingSupplier<T> {
	/**
	 * The supplier may throw any Throwable instead of returning a value.
	 */
	@SuppressWarnings("RedundantThrows")
	T get() throws Throwable;
}
