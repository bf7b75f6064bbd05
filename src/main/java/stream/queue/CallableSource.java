package stream.queue;

import java.util.concurrent.Callable;

/**
 * Redeclares call without a throws clause, so callers need no checked-exception handling.
 */
public interface CallableSource<T> extends Callable<T> {

    /**
     * call this source
     * @return T the result
     */
    @Override
    T call();
}
