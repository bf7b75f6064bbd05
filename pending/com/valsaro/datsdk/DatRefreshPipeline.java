package com.valsaro.datsdk;

import io.reactivex.internal.operators.single.SingleCreate;
import io.reactivex.internal.operators.single.SingleFlatMap;

/**
 * Builds the chain: obtain agent, fetch token by type, map to Success, map any error to Failure.
 * Changing the order would change what reaches WorkManager.
 */
public final class DatRefreshPipeline implements gg.h_2 {

    public final RefreshDatRxWorker worker;

    public DatRefreshPipeline(RefreshDatRxWorker worker) {
        this.worker = worker;
    }

    @Override
    public final Object apply(Object param1Object) throws Exception {

        SingleCreate agentSingle = new SingleCreate<>(new DatSdkAgentSource(this));

        SingleFlatMap tokenSingle = new SingleFlatMap<>(agentSingle, new DatTypeRefreshMapper(this));

        io.reactivex.internal.operators.single.e_2 resultSingle = new io.reactivex.internal.operators.single.e_2<>(tokenSingle, new RefreshResultMapper(this));

        return new io.reactivex.internal.operators.single.f_2<>(resultSingle, new RefreshFailureMapper(this), null);

    }

}
