/*
 * Add, remove and remove-then-dispose operations for a holder of Disposables, each returning a
 * boolean; CompositeDisposable implements it.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableContainer {
    boolean remove(Disposable disposable);

    boolean removeAndDispose(Disposable disposable);

    boolean add(Disposable disposable);
}
