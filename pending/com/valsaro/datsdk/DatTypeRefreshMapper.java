package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.y_2;

/**
 * Picks the token source by the requested DAT type; when the input data has no DatType, the
 * agent's current type is used.
 */
public final class DatTypeRefreshMapper implements gg.h_2 {

    public final DatRefreshPipeline pipeline;

    public DatTypeRefreshMapper(DatRefreshPipeline pipeline) {

        this.pipeline = pipeline;
    }

    @Override
    public final Object apply(Object param1Object) throws Exception {

        DatSdkAgentImpl datSdkAgentImpl = (DatSdkAgentImpl)param1Object;

        int datType = pipeline.worker.b.b.b("DatType", datSdkAgentImpl.getDatType());

        AsdkLog.d("RefreshDatWorker : Refresh Dat Token for datType: " + datType);

        // DAT type 3 is refreshed through the AKA source
        if (datType == 3) {

            // The subscription goes into the agent's disposables, so it ends with the agent, not
            // with this worker.
            io.reactivex.disposables.a_2 disposable = datSdkAgentImpl.disposables;

            dg.l_2 akaDatRequest = datSdkAgentImpl.akaDatSource.fetchAkaDat(true);
            DatSdkActionConsumer onAkaDat = new DatSdkActionConsumer(datSdkAgentImpl, 0);
            gg.g_2<Object> defaultConsumer = Functions.c;
            gg.a_2 defaultAction = Functions.b;

            disposable.c(akaDatRequest.f(onAkaDat, defaultConsumer, defaultAction, defaultAction).r(new DatSdkResultConsumer(datSdkAgentImpl, 0), new DatSdkErrorConsumer(datSdkAgentImpl, 1), defaultAction, defaultConsumer));

            // Takes only the first emission from the subject, so the Single completes after one
            // AKA result.
            y_2 observable = new y_2<>(datSdkAgentImpl.akaDatSubject.u(1L), null);
            return observable;
        }

        y_2 observable1 = new y_2<>(datSdkAgentImpl.getDat().u(1L), null);
        return observable1;
    }

}
