/*
 * Single-argument function whose apply may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingFunction<T, R> {
    R apply(T from) throws Exception;
}
