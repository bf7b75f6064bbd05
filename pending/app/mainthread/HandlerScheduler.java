/*
 * Runs posted work on the thread of an Android Handler, with optional asynchronous messages. The
 * scheduler's d posts a task on its own, while each worker from a() tags its messages with itself
 * so that one dispose() can cancel everything that worker still has pending. Both paths wrap the
 * task in ScheduledRunnable, which can cancel its own message and catches errors the task throws.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Message;

import dg.q_2;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends q_2 {

  public final Handler handler;
  public final boolean async;

  public HandlerScheduler(Handler handler, boolean async) {
    this.handler = handler;
    this.async = async;
  }

  /**
   * Each call returns a fresh worker that shares this scheduler's handler and async flag but keeps
   * its own disposed state.
   */
  public q_2.c_2 a() {
    return new HandlerScheduler.HandlerWorker(handler, async);
  }

  public Disposable d(Runnable runnable, long delay, TimeUnit unit) {
    Objects.requireNonNull(runnable, "run == null");
    Objects.requireNonNull(unit, "unit == null");

    HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(handler, runnable);

    // The message carries the wrapper as its callback, so the Looper runs scheduled.run() when the
    // delay expires.
    Message message = Message.obtain(handler, scheduled);
    if (async) {
      message.setAsynchronous(true);
    }
    // The delay is cut to whole milliseconds, so 999 microseconds becomes 0 and the task is posted
    // to run without delay.
    handler.sendMessageDelayed(message, unit.toMillis(delay));

    return scheduled;
  }

  public static final class HandlerWorker extends q_2.c_2 {
    public final Handler handler;
    public final boolean async;

    /**
     * Volatile, so a dispose() on another thread is seen by the check in c and by the re-check
     * after sending.
     */
    public volatile boolean disposed;

    public HandlerWorker(Handler handler, boolean async) {
      this.handler = handler;
      this.async = async;
    }

    public Disposable c(Runnable runnable, long delay, TimeUnit unit) {
      Objects.requireNonNull(runnable, "run == null");
      Objects.requireNonNull(unit, "unit == null");

      if (disposed) {
        return EmptyDisposable.INSTANCE;
      }

      HandlerScheduler.ScheduledRunnable scheduled = new HandlerScheduler.ScheduledRunnable(handler, runnable);

      Message message = Message.obtain(handler, scheduled);
      // The worker is the message token, which is what lets removeCallbacksAndMessages(this) in
      // dispose() find this message.
      message.obj = this;
      if (async) {
        message.setAsynchronous(true);
      }

      handler.sendMessageDelayed(message, unit.toMillis(delay));

      // Re-check disposed state for removing in case we were racing a call to dispose().
      if (disposed) {
        handler.removeCallbacks(scheduled);
        return EmptyDisposable.INSTANCE;
      }

      return scheduled;
    }

    public void dispose() {
      disposed = true;
      // Removes every queued message whose obj is this worker, so all of its tasks that have not
      // started yet are dropped.
      handler.removeCallbacksAndMessages(this /* token */);
    }

    public boolean isDisposed() {
      return disposed;
    }
  }

  public static final class ScheduledRunnable implements Runnable, Disposable {
    public final Handler handler;
    public final Runnable task;

    public volatile boolean disposed; // Tracked solely for isDisposed().

    public ScheduledRunnable(Handler handler, Runnable task) {
      this.handler = handler;
      this.task = task;
    }

    public void dispose() {
      // First remove the wrapped Runnable and then mark this disposable as disposed.
      handler.removeCallbacks(this);
      disposed = true;
    }

    public boolean isDisposed() {
      return disposed;
    }

    public void run() {
      try {
        task.run();
      } catch (Throwable t) {
        // A failing task is handed to mg.a_2.b instead of escaping into the Looper.
        mg.a_2.b(t);
      }
    }
  }
}
