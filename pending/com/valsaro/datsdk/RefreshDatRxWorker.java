package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

/**
 * Runs the DAT refresh pipeline for the type stored in the input data, mapping every outcome to a
 * WorkManager result.
 */
public class RefreshDatRxWorker extends RxWorker {

    public RefreshDatRxWorker(Context context, WorkerParameters workerParams) {

        super(context, workerParams);

    }

    @Override
    public dg.r_2<ListenableWorker.Result> createWork() {

        // The initial Success value is a seed only; the flat-mapped pipeline decides the real
        // result.
        return new io.reactivex.internal.operators.single.d_2<>(new ListenableWorker.Result.Success())

                .b(new DatRefreshPipeline(this));

    }

    @Override
    public dg.q_2 getBackgroundScheduler() {
        AsdkLog.d("RefreshDatWorker: getBackgroundScheduler Called");
        return wg.a_2.a(b.d);
    }
}
