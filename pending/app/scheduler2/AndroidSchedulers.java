/*
 * Builds one main-thread scheduler during class initialization by calling MainSchedulerSupplier.
 * The supplier returns the HandlerScheduler from MainThreadHolder, which is created on first
 * access to the holder and bound to the main looper.
 */
package app.scheduler2;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import og.p_2;

public final class AndroidSchedulers {
    public static final p_2 SCHEDULER;

    static {
        MainSchedulerSupplier supplier = MainSchedulerSupplier.INSTANCE;
        p_2 scheduler;
        try {
            scheduler = (p_2) supplier.call();
            if (scheduler == null) {
                // A null result is rejected, so SCHEDULER is non-null whenever class setup
                // succeeds.
                throw new NullPointerException("Scheduler Callable returned null");
            }
        } catch (Throwable e) {
            throw ExceptionHelper.f(e);
        }
        SCHEDULER = scheduler;
    }

    public static final class MainThreadHolder {
        public static final p_2 MAIN_SCHEDULER = new HandlerScheduler(new Handler(Looper.getMainLooper()), true);
    }
}
