/*
 * Two-argument consumer whose accept may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingBiConsumer<T1, T2> {
    void accept(T1 value1, T2 value2) throws Exception;
}
