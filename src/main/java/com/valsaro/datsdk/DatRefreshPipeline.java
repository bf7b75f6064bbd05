/*
 * Chains the DAT refresh for RefreshDatRxWorker. It obtains the agent, refreshes a token according
 * to the requested type, maps the result to Success, and turns any error into Failure. The input
 * object is ignored.
 */
package com.valsaro.datsdk;

import androidx.work.ListenableWorker;

import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class DatRefreshPipeline implements Function<Object, Single<ListenableWorker.Result>> {

    public final RefreshDatRxWorker worker;

    public DatRefreshPipeline(RefreshDatRxWorker worker) {
        this.worker = worker;
    }

    @Override
    public final Single<ListenableWorker.Result> apply(Object param1Object) throws Exception {

        // onErrorReturn comes last, so an error from any earlier step, agent creation included,
        // becomes Failure instead of failing the worker's Single.
        return Single.create(new DatSdkAgentSource(this))
                .flatMap(new DatTypeRefreshMapper(this))
                .map(new RefreshResultMapper(this))
                .onErrorReturn(new RefreshFailureMapper(this));

    }

}
