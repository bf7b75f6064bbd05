package app.database;

import java.util.Arrays;

/**
 * Kind 0 invalidates a request cache. The other kind (hiding the promotion panel and reporting the
 * flow as done) is PromotionUpgradeFragment.showDone.
 */
public final class DeferredTask implements Runnable {
    // Selects which task this instance runs.
    public final int kind;
    public final Object target;

    public DeferredTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            RequestCache requestCache = (RequestCache) this.target;
            // Clears all flags and marks the state dirty while holding both the cache lock and the
            // state lock, taken in that order.
            synchronized (requestCache) {
                requestCache.valid = false;
                RequestCache.State state = requestCache.state;
                synchronized (state) {
                    Arrays.fill(state.flags, false);
                    state.dirty = true;
                }
            }
        }
    }
}
