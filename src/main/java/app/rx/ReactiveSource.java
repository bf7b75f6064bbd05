/*
 * Abstract RxJava Observable that adds one abstract method, subscribeTo, which takes a throwing
 * consumer of Disposable.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observable;

import throwing.functions.ThrowingConsumer;

public abstract class ReactiveSource<T> extends Observable<T> {

    public abstract void subscribeTo(final ThrowingConsumer<? super Disposable> consumer);
}
