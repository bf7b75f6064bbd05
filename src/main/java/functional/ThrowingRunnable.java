package functional;

/**
 * A version of {@link java.lang.Runnable Runnable} that can throw checked
 * exceptions.
 */
@FunctionalInterface
public interface ThrowingRunnable {
	/**
	 * Lets a caller pass a block that throws checked exceptions; the caller decides how any
	 * Throwable is handled.
	 */
	void run() throws Throwable;
}
