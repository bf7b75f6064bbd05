/*
 * Single-argument consumer whose accept may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingConsumer<T> {
    void accept(T value) throws Exception;
}
