/*
 * Exposes a HandlerScheduler on the main Looper with asynchronous messages turned off; the nested
 * holder creates it when first loaded, and the static block null-checks it and publishes it as
 * mainThread.
 */
package app.mainthread;

import android.os.Handler;
import android.os.Looper;

import dg.q_2;

import io.reactivex.internal.util.ExceptionHelper;

public final class SchedulerHolder {

  public static final q_2 mainThread;

  public static final class MainLooperHolder {

    public static final q_2 scheduler =
        new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
  }

  static {
    q_2 scheduler;
    try {
      scheduler = MainLooperHolder.scheduler;
      if (scheduler == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
    } catch (Throwable th) {
      // Whatever ExceptionHelper.d returns is thrown, so a failure here makes the class fail to
      // initialise.
      throw ExceptionHelper.d(th);
    }
    mainThread = scheduler;
  }
}
