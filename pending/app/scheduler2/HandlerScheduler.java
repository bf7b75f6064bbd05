/*
 * Runs Runnables on an Android Handler's thread after a delay, posting each as a Message whose
 * callback is a ScheduledRunnable. That ScheduledRunnable is also the Disposable returned to the
 * caller. Direct calls to d post straight to the handler, while workers from a tag every message
 * with themselves so their dispose can pull all pending ones in one call. Exceptions thrown by a
 * task are caught in ScheduledRunnable.run and handed to ug.a_2.a.
 */
package app.scheduler2;

import android.os.Handler;
import android.os.Message;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import og.p_2;

public final class HandlerScheduler extends p_2 {
    public final Handler handler;

    /**
     * The flag is not stored; d marks every message asynchronous regardless of it.
     */
    public HandlerScheduler(Handler handler, boolean asyncIgnored) {
        this.handler = handler;
    }

    @Override
    public p_2.c_2 a() {
        return new HandlerWorker(handler, true);
    }

    @Override
    public Disposable d(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // Making scheduled the message callback lets removeCallbacks(scheduled) find this message
        // later.
        Message message = Message.obtain(handler, scheduled);
        message.setAsynchronous(true);

        // The delay is truncated to whole milliseconds, so 500 microseconds becomes 0 and the task
        // runs on the next turn of the loop.
        handler.sendMessageDelayed(message, unit.toMillis(delay));

        return scheduled;
    }

    public static final class HandlerWorker extends p_2.c_2 {
        public final Handler handler;
        public final boolean async;

        public volatile boolean disposed;

        public HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        public Disposable b(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");

            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);

            Message message = Message.obtain(handler, scheduled);
            // Tag with the worker so dispose() can remove all of its messages
            message.obj = this;
            if (async) {
                message.setAsynchronous(true);
            }

            handler.sendMessageDelayed(message, unit.toMillis(delay));

            // If dispose ran on another thread after the first check but before the send, its
            // removal may have missed this message, so it is removed here.
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return EmptyDisposable.INSTANCE;
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    public static final class ScheduledRunnable implements Runnable, Disposable {
        public final Handler handler;
        public final Runnable runnable;

        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            // Only a message still queued is removed; a task already running is not interrupted,
            // and run does not check the flag.
            handler.removeCallbacks(this);
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                ug.a_2.a(t);
            }
        }
    }
}
