/*
 * Supplies the main-thread scheduler to the AndroidSchedulers initializer by returning
 * MainThreadHolder's instance, which is created on first call.
 */
package app.scheduler2;

import java.util.concurrent.Callable;

import og.p_2;

public final class MainSchedulerSupplier implements Callable {
    public static final MainSchedulerSupplier INSTANCE = new MainSchedulerSupplier();

    @Override
    public final Object call() {
        p_2 current = AndroidSchedulers.SCHEDULER;
        return AndroidSchedulers.MainThreadHolder.MAIN_SCHEDULER;
    }
}
