package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

/**
 * Emits the agent singleton built from Environment, ClientId and TransactionId in the worker input
 * data.
 */
public final class DatSdkAgentSource implements dg.u_2<DatSdkAgentImpl> {

    public final DatRefreshPipeline pipeline;



    public DatSdkAgentSource(DatRefreshPipeline pipeline) {

        this.pipeline = pipeline;
    }



    @Override

    public final void a(dg.s_2<DatSdkAgentImpl> singleEmitter) throws Exception {

        AsdkLog.d("RefreshDatWorker subscribed for SingleEmitter<DatSdkAgentImpl>");

        singleEmitter.onSuccess(DatSdkAgentImpl.getInstance(AsdkContextProvider.context,pipeline.worker.b.b.d("Environment"),pipeline.worker.b.b.d("ClientId"),pipeline.worker.b.b.d("TransactionId")));
    }

}
