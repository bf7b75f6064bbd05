/*
 * WorkManager worker that runs the DAT refresh pipeline and reports its outcome. createWork seeds
 * the pipeline with a placeholder value, and the pipeline decides between Success and Failure. The
 * work runs on a scheduler built from WorkManager's background executor.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class RefreshDatRxWorker extends RxWorker {

    public RefreshDatRxWorker(Context context, WorkerParameters workerParams) {

        super(context, workerParams);

    }

    @Override
    public Single<ListenableWorker.Result> createWork() {

        // This Success only triggers flatMap; the result the worker returns comes from the
        // pipeline.
        return Single.just((Object) new ListenableWorker.Result.Success())
                .flatMap(new DatRefreshPipeline(this));

    }

    @Override
    public Scheduler getBackgroundScheduler() {
        AsdkLog.d("RefreshDatWorker: getBackgroundScheduler Called");
        return Schedulers.from(getBackgroundExecutor());
    }
}
