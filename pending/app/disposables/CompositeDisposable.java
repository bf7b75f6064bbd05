/*
 * Holds RxJava disposables so they can be released together. add appends to a list made on first
 * use, remove takes one out, and dispose detaches the list once and disposes each entry. The
 * volatile disposed flag is checked without the lock and again inside synchronized(this), so the
 * list is only changed under the lock.
 */
package app.disposables;

import common.ApiResponse;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    public volatile boolean disposed;

    /**
     * Null until the first add, and null again after dispose.
     */
    public List<Disposable> disposables;

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> list = this.disposables;
                    if (list == null) {
                        return false;
                    }
                    if (list.remove(disposable)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean removeAndDispose(Disposable disposable) {
        // An item that was not held, including any item after dispose, is left alone and false is
        // returned.
        if (!this.remove(disposable)) return false;
        disposable.dispose();
        return true;
    }

    @Override
    public boolean add(Disposable disposable) {
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> list = this.disposables;
                    if (list == null) {
                        list = new LinkedList<>();
                        this.disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // Reached only once the container is disposed, so a late item is disposed at once and
        // false says it was not kept.
        disposable.dispose();
        return false;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> toDispose;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            toDispose = this.disposables;
            // The list is detached under the lock so the dispose calls below run without holding
            // it.
            this.disposables = null;
        }
        if (toDispose != null) {
            List<Throwable> exceptions = null;
            for (Disposable disposable : toDispose) {
                try {
                    disposable.dispose();
                }
                catch (Throwable e) {
                    // Failures are collected instead of ending the loop, so the remaining entries
                    // are still disposed.
                    ApiResponse.throwIfFatal(e);
                    if (exceptions == null) {
                        exceptions = new ArrayList<>();
                    }
                    exceptions.add(e);
                }
            }
            if (exceptions != null) {
                if (exceptions.size() == 1) {
                    // A single failure is rethrown on its own; two or more go into one
                    // CompositeException.
                    throw ExceptionHelper.wrapOrThrow(exceptions.get(0));
                }
                throw new CompositeException(exceptions);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
