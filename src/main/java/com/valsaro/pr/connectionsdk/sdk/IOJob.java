package com.valsaro.pr.connectionsdk.sdk;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * One queued IOManager call; higher priority jobs are taken first.
 */
public class IOJob implements Comparable<IOJob> {
    public String name;
    public int priority = TmoObservable.MED_PRIORTIY;
    public Callable callable;
    public Handler handler;
    public Thread observableThread;
    public TmoConsumer onNext;
    public TmoConsumer onError;
    public boolean error = false;
    public NetworkResponse networkResponse;

    public Object call() throws Exception {
        return callable.call();
    }

    @Override
    public int compareTo(IOJob other) {
        return Integer.compare(other.priority, priority);
    }
}
