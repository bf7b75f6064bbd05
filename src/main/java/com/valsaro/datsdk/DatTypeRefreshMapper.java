/*
 * Chooses how the refresh pipeline gets a new token. The DatType input, which defaults to the
 * agent's current type, selects either an AKA fetch awaited on akaDatSubject or the agent's getDat
 * stream. In both cases the first emission becomes the Single's value.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import app.dat2.DatResult;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class DatTypeRefreshMapper implements Function<DatSdkAgentImpl, Single<DatResult>> {

    public final DatRefreshPipeline pipeline;

    public DatTypeRefreshMapper(DatRefreshPipeline pipeline) {

        this.pipeline = pipeline;
    }

    @Override
    public final Single<DatResult> apply(DatSdkAgentImpl datSdkAgentImpl) throws Exception {

        // getDatType runs even when DatType is present, because it is evaluated as the default
        // argument. If it throws, the pipeline fails.
        int datType = pipeline.worker.getInputData().getInt("DatType", datSdkAgentImpl.getDatType());

        AsdkLog.d("RefreshDatWorker : Refresh Dat Token for datType: " + datType);

        // DAT type 3 is refreshed through the AKA source
        if (datType == 3) {

            io.reactivex.disposables.CompositeDisposable disposable = datSdkAgentImpl.disposables;

            io.reactivex.Observable<DatResult> akaDatRequest = datSdkAgentImpl.akaDatSource.fetchDatToken(true);
            DatSdkActionConsumer onAkaDat = new DatSdkActionConsumer(datSdkAgentImpl, 0);

            // The subscription is held in the agent's disposables and routes its result into
            // akaDatSubject, which is awaited just below.
            disposable.add(akaDatRequest.doOnNext(onAkaDat).subscribe(new DatSdkResultConsumer(datSdkAgentImpl, 0), new AgentErrorHandler(datSdkAgentImpl, 1)));

            // singleOrError signals an error if the subject completes before it emits.
            return datSdkAgentImpl.akaDatSubject.take(1L).singleOrError();
        }

        return datSdkAgentImpl.getDat().take(1L).singleOrError();
    }

}
