/*
 * Publishes objects through a serialized PublishSubject, so concurrent emissions reach subscribers
 * one at a time; ofType filters the stream to one class.
 */
package app.diagnostics3;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class TypedEventBus {
    public final Subject<Object> subject;

    public TypedEventBus() {
        this.subject = PublishSubject.create().toSerialized();
    }

    public <T> Observable<T> ofType(Class<T> tClass) {
        return subject.ofType(tClass);
    }
}
