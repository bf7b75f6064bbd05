package stream.queue;

import dg.AsyncSingle;

public interface PublisherSource<T> {
    /**
     * Returns the AsyncSingle behind this object.
     */
    AsyncSingle<T> source();
}
