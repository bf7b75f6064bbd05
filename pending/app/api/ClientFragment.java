/*
 * Executor that holds its Dispatcher only weakly. On U it passes the dispatcher to
 * Dispatcher.handleUpdate while the dispatcher is still reachable.
 */
package app.api;

import java.lang.ref.WeakReference;

public final class ClientFragment extends androidx.fragment.app.DraviTorExecutor {
    /**
     * Weak, so this object does not keep the dispatcher alive.
     */
    public WeakReference<Dispatcher> ownerRef;

    public ClientFragment(Dispatcher dispatcher) {
        super(null);
        this.ownerRef = new WeakReference<>(dispatcher);
    }

    @Override // androidx.fragment.app.DraviTorExecutor
    public final void U() {
        Dispatcher dispatcher = ownerRef.get();
        // Once the dispatcher has been collected, U does nothing.
        if (dispatcher == null) {
            return;
        }
        Dispatcher.handleUpdate(dispatcher);
    }
}
