/*
 * Declares a no-argument supplier of a result of type T.
 */
package app.contacts2;

public interface ResultSupplier<T> {
    T getResult();
}
