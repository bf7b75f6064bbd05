/*
 * Wraps another ThreadFactory. The delegate creates each thread, which is then optionally renamed
 * from a format pattern and a counter that can be shared, and optionally given a set priority.
 */
package app.threading;

import java.util.Locale;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final String namePattern;
    public final Integer priority;
    public final AtomicLong counter;

    public NamedThreadFactory(ThreadFactory delegate, String namePattern, AtomicLong counter, Integer priority) {
        this.delegate = delegate;
        this.namePattern = namePattern;
        this.counter = counter;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = delegate.newThread(runnable);
        if (namePattern != null) {
            // getAndIncrement is atomic, so concurrent calls, or several factories given the same
            // counter, get distinct numbers. With pattern "io-%d" and the counter at 3, threads
            // are named io-3, then io-4. Locale.US keeps the digits ASCII. A null pattern keeps
            // the delegate's name and leaves the counter unchanged.
            thread.setName(String.format(Locale.US, namePattern, counter.getAndIncrement()));
        }
        if (priority != null) {
            // setPriority throws IllegalArgumentException outside
            // Thread.MIN_PRIORITY..MAX_PRIORITY, and it lowers the value to the thread group's
            // maximum.
            thread.setPriority(priority);
        }
        return thread;
    }
}
