/*
 * Creates daemon threads whose names come from the base name b, numbered by a shared counter
 * unless a equals 1.
 */
package kotlinx.coroutines;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class x1_2 implements ThreadFactory {
    public final int a;
    public final String b;
    public final AtomicInteger c;

    public x1_2(int i, String str, AtomicInteger atomicInteger) {
        this.a = i;
        this.b = str;
        this.c = atomicInteger;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // When a is 1, every thread gets b unchanged and the counter is not touched. Otherwise,
        // with b "io" and the counter at 4, the name is "io-5".
        String str = this.a == 1 ? this.b : this.b + "-" + this.c.incrementAndGet();
        Thread thread = new Thread(runnable, str);
        thread.setDaemon(true);
        return thread;
    }
}
