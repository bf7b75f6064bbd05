/*
 * Cancellation callback whose cancel may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingCancellable {
    void cancel() throws Exception;
}
