package functional;

/**
 * A version of {@link Cancellable} that can throw checked exceptions.
 */
@FunctionalInterface
public interface ThrowingCancellable {
	/**
	 * Cancellation may fail with a checked exception; callers must handle any Throwable thrown
	 * here.
	 */
	@SuppressWarnings("RedundantThrows")
	void cancel() throws Throwable;
}
