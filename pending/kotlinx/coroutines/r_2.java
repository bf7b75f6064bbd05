/*
 * Creates daemon threads for a pool, named from a fixed prefix and a shared counter. Each call
 * increments the counter first, so a counter starting at zero gives names ending in 1, 2, 3.
 */
package kotlinx.coroutines;

import core.TextUtil;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class r_2 implements ThreadFactory {
    public final AtomicInteger a;

    public r_2(AtomicInteger atomicInteger) {
        this.a = atomicInteger;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        String strB = TextUtil.concat("CommonPool-worker-", Integer.valueOf(this.a.incrementAndGet()));
        Thread thread = new Thread(runnable, strB);
        thread.setDaemon(true);
        return thread;
    }
}
