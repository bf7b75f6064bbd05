package app.diagnostics3;

import io.reactivex.internal.operators.observable.ObservableFilter;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.SerializedSubject;
import io.reactivex.subjects.Subject;

import io.reactivex.Observable;

/**
 * Event bus that lets subscribers receive only events of one class.
 */
public class TypedEventBus {
    public final Subject<Object> subject;

    public TypedEventBus() {
        Subject<Object> publishSubject = new PublishSubject<>();
        // wrap for serialized emission unless already wrapped
        this.subject = !(publishSubject instanceof SerializedSubject) ? new SerializedSubject<>(publishSubject) : publishSubject;
    }

    /**
     * Filters before casting, so the cast never sees an object of the wrong type.
     */
    public <T> Observable<T> ofType(Class<T> tClass) {
        Subject<Object> source = this.subject;
        InstanceFilter filter = new InstanceFilter(tClass);
        ObservableFilter filtered = new ObservableFilter<>(source, filter);
        CastMapper mapper = new CastMapper(tClass);
        return new ObservableMap<>(filtered, mapper);
    }
}
