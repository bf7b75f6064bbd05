package com.valsaro.pr.connectionsdk.sdk;

import java.util.Observer;
import java.util.concurrent.Callable;

/**
 * Roughly an observable as seen in RxJava
 * <p>
 * Network call is in threadpooled. you can provide TmoConsumer onNext and onError
 * onNext is call on success, onError is call on failure. Consumer is synchronous
 * Consumer<NetworkResponse> But we can assign priority to threadpool job, run job directly without delay, etc
 *
 * @param <T> type returned by callable.
 */
public class TmoObservable<T> implements Callable<T> {
    /**
     * A larger number means a higher priority: 3000 is high, 2000 is medium and 1000 is low. The
     * number is handed to the IOJob as it is.
     */
    public static final int HIGH_PRIORTIY = 3000;
    public static final int LOW_PRIORTIY = 1000;
    public static final int MED_PRIORTIY = 2000;
    public Callable<T> callable;
    public Thread observableThread = null;

    public void subscribeActual(Observer observer) {
    }

    public void subscribeOn(Observer observer) {
    }

    public TmoObservable(Callable<T> callable) {
        this.callable = callable;
    }

    @Override
    public T call() throws Exception {
        return callable.call();
    }

    public TmoObservable<T> observeOn(Thread thread) {
        this.observableThread = thread;
        return this;
    }

    /*
     * ------------------------------RxJava2 borrow subscribe
     * methods----------------------------------------
     */
    public final void subscribe() {
        // Both consumers are null, so the job runs with nothing to receive its result.
        subscribe(null /* onNext */, null /* onError */);
    }

    public final void subscribe(TmoConsumer<? super T> onNext)
    {
        subscribePriority(onNext, null, MED_PRIORTIY);
    }

    public final void subscribe(TmoConsumer<? super T> onNext, TmoConsumer<? super T> onError)
    {
        subscribePriority(onNext, onError, MED_PRIORTIY);
    }

    public final void subscribeHighPriority(TmoConsumer<? super T> onNext, TmoConsumer<? super T> onError)
    {
        subscribePriority(onNext, onError, HIGH_PRIORTIY);
    }

    public final void subscribeLowPriority(TmoConsumer<? super T> onNext, TmoConsumer<? super T> onError)
    {
        subscribePriority(onNext, onError, LOW_PRIORTIY);
    }

    public final void subscribeMedPriority(TmoConsumer<? super T> onNext, TmoConsumer<? super T> onError)
    {
        subscribePriority(onNext, onError, MED_PRIORTIY);
    }

    public final void subscribePriority(TmoConsumer<? super T> onNext, TmoConsumer<? super T> onError, int priority) {
        IOJob job = new IOJob();
        job.onNext = onNext;
        job.onError = onError;
        // The job is named after the wrapped callable's class. An anonymous class gives an empty
        // simple name.
        job.name = callable.getClass().getSimpleName();
        // observeOn has to be called before subscribing, because the thread is copied into the job
        // at this point.
        job.observableThread = observableThread;
        // The job is given this wrapper, so job.call goes through call() above to the wrapped
        // callable.
        job.callable = this;
        job.priority = priority;
        // This makes sure the manager instance exists before the static addJob is used.
        IOManager.getInstance();
        IOManager.addJob(job);
    }

    /**
     * The cast fails with a ClassCastException unless the callable returns a NetworkResponse.
     * Exceptions reach the caller.
     */
    public final void subscribeInThread(TmoConsumer<NetworkResponse> onNext) throws Exception {
        // runs the callable on the current thread and hands the result straight to the consumer
        onNext.accept((NetworkResponse) this.call());
    }
}
