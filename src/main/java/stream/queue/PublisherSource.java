package stream.queue;

import io.reactivex.Observable;

public interface PublisherSource<T> {
    /**
     * Returns the Observable behind this object.
     */
    Observable<T> source();
}
