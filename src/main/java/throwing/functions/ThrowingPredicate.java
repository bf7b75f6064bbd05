/*
 * Predicate whose test may throw any Exception, checked included.
 */
package throwing.functions;

public interface ThrowingPredicate<T> {
    boolean test(T value) throws Exception;
}
