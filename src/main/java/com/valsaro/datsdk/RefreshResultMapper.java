/*
 * Maps a refreshed DatResult to Success after logging two types: the requested one from the input,
 * or 0 when absent, and the one found in the token. The types are never compared, so a mismatch is
 * only logged and the result is still Success.
 */
package com.valsaro.datsdk;

import androidx.work.ListenableWorker;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUtils;
import io.reactivex.functions.Function;

import app.dat2.DatResult;

public final class RefreshResultMapper implements Function<DatResult, ListenableWorker.Result> {
    public final DatRefreshPipeline pipeline;

    public RefreshResultMapper(DatRefreshPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public final ListenableWorker.Result apply(DatResult datResult) throws Exception {
        String datTypeName = DatUtils.getDatTypeName(DatUtils.getDatType(datResult.datToken));
        AsdkLog.d("RefreshDatWorker: Refresh Dat Token for reqDatType: " + DatUtils.getDatTypeName(pipeline.worker.getInputData().getInt("DatType", 0)) + "   received datType: " + datTypeName);
        return new ListenableWorker.Result.Success();
    }
}
