/*
 * Last step of the refresh pipeline: it logs the error message and reports Failure, which
 * WorkManager does not retry. The constructor ignores its argument.
 */
package com.valsaro.datsdk;

import androidx.work.ListenableWorker;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import io.reactivex.functions.Function;

public final class RefreshFailureMapper implements Function<Throwable, ListenableWorker.Result> {

    public RefreshFailureMapper(DatRefreshPipeline pipeline) {

    }



    @Override

    public final ListenableWorker.Result apply(Throwable param1Object) throws Exception {

        Throwable throwable = (Throwable)param1Object;



        AsdkLog.e("RefreshDatWorker: " + throwable.getMessage());

        return new ListenableWorker.Result.Failure();

    }

}
