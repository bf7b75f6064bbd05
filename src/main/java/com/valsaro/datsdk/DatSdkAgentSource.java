/*
 * Supplies the first value of the refresh pipeline: when subscribed, it emits the agent that
 * DatSdkAgentImpl.getInstance returns for the worker's input data.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public final class DatSdkAgentSource implements SingleOnSubscribe<DatSdkAgentImpl> {

    public final DatRefreshPipeline pipeline;



    public DatSdkAgentSource(DatRefreshPipeline pipeline) {

        this.pipeline = pipeline;
    }



    @Override

    public final void subscribe(SingleEmitter<DatSdkAgentImpl> singleEmitter) throws Exception {

        AsdkLog.d("RefreshDatWorker subscribed for SingleEmitter<DatSdkAgentImpl>");

        // Data.getString returns null for any key missing from the worker input. An exception
        // thrown here goes to the Single's error path, and RefreshFailureMapper turns it into
        // Failure.
        singleEmitter.onSuccess(DatSdkAgentImpl.getInstance(AsdkContextProvider.context,pipeline.worker.getInputData().getString("Environment"), pipeline.worker.getInputData().getString("ClientId"), pipeline.worker.getInputData().getString("TransactionId")));
    }

}
