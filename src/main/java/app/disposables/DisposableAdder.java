/*
 * Single-method interface for anything that takes a Disposable to hold; add returns nothing.
 */
package app.disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableAdder {
    void add(Disposable disposable);
}
