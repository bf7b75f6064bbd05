package com.valsaro.datsdk;

import androidx.work.ListenableWorker;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUtils;

import model.DatResult;

/**
 * Logs the requested and received DAT types, which may differ, and reports Success regardless of
 * which type arrived.
 */
public final class RefreshResultMapper implements gg.h_2 {
    public final DatRefreshPipeline pipeline;

    public RefreshResultMapper(DatRefreshPipeline pipeline) {
        this.pipeline = pipeline;
    }

    @Override
    public final Object apply(Object param1Object) throws Exception {
        DatResult datResult = (DatResult) param1Object;
        String datTypeName = DatUtils.getDatTypeName(DatUtils.getDatType(datResult.token));
        // The requested type defaults to 0 when DatType is missing from the input data.
        AsdkLog.d("RefreshDatWorker: Refresh Dat Token for reqDatType: " + DatUtils.getDatTypeName(pipeline.worker.b.b.b("DatType", 0)) + "   received datType: " + datTypeName);
        return new ListenableWorker.Result.Success();
    }
}
