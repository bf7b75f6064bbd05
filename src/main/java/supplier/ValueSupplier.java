package supplier;

/**
 * Supplies a value that is read anew on every call.
 */
public interface ValueSupplier<T> {
    T get();
}
