/*
 * Two-argument function whose apply may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingBiFunction<T1, T2, R> {
    R apply(T1 from1, T2 from2) throws Exception;
}
