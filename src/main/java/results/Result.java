package results;

/**
 * Base of the typed results that carry a value of type T.
 */
public abstract class Result<T> {
}
