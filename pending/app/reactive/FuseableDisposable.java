/*
 * Joins the fuseable queue contract with RxJava disposal in one interface.
 */
package app.reactive;

import io.reactivex.rxjava3.disposables.Disposable;

public interface FuseableDisposable<T> extends FuseableSubscriber<T>, Disposable {}
