/*
 * A base for Rx workers that run on a metered connection and, each time they run, register
 * WifiWorker again so that the next unmetered connection schedules them once more. createWork
 * reads the worker class and name from its input and enqueues WifiWorker again with the same
 * input. It then runs the subclass's doRanWork unless the check above asked for a retry.
 */
package com.valsaro.datsdk.network;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUtils;

import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleJust;

/**
 * Rx worker that registers a {@link WifiWorker} for itself before running its own work.
 */
public abstract class RanRxWorker extends RxWorker {
    public RanRxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    /**
     * The work to run once the WifiWorker registration has been handled.
     */
    @NonNull
    public abstract Single<ListenableWorker.Result> doRanWork();

    @NonNull
    @Override
    public Single<ListenableWorker.Result> createWork() {
        AsdkLog.v("LTE/RAN connection is detected, launching the custom rx job...and WifiWorker register");
        AsdkLog.v("Registering WifiWorker when any Wifi connection is detected");
        Data inputData = getInputData();
        String growingWorkerClass = inputData.getString("RAN_CLASS_WORKER_KEY_NAME");
        ListenableWorker.Result result = new ListenableWorker.Result.Success();
        try {
            // Below API 26 the worker retries unless a carrier SIM is active and the network is
            // connected, and in that case WifiWorker is not registered again. From API 26 on, this
            // check is skipped.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    && !(DatUtils.isCarrierSimActive(getApplicationContext())
                    && DatUtils.isNetworkConnected(getApplicationContext()))) {
                result = new ListenableWorker.Result.Retry();
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends ListenableWorker> workerClass = (Class<? extends ListenableWorker>) Class.forName(growingWorkerClass);
                // Passes the full input, which already holds both RAN keys, so the new WifiWorker
                // carries the same class, name and extra data forward.
                WifiWorker.init(getApplicationContext(), inputData.getString("RAN_WORKER_KEY_NAME"), workerClass,
                        getInputData());
            }
        } catch (ClassNotFoundException | ASDKException e) {
            // A missing worker class or an init rejection becomes Failure, which still goes on to
            // doRanWork below, because only Retry is held back.
            AsdkLog.e(e, "Check the params in WifiWorker.init method");
            result = new ListenableWorker.Result.Failure();
        }
        return new SingleJust<>(result)
                .flatMap(asyncWifiStatus -> {
                    // A retry result is passed on without running the RAN work
                    if (asyncWifiStatus.equals(new ListenableWorker.Result.Retry())) {
                        return new SingleJust<>(asyncWifiStatus);
                    }
                    return doRanWork();
                });
    }
}
