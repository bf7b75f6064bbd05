/*
 * Routes one stream value to an agent action chosen by kind. Kind 0 schedules a refresh, 1 wraps
 * an error into a DatResult on lDatSubject, 2 passes an error to publishError, and any other kind
 * forwards the result to datTokenSubject. Every branch casts, so the kind must match the value
 * type.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import dat.DatUtils;

import app.dat2.DatResult;

public final class DatSdkActionConsumer implements io.reactivex.functions.Consumer<Object> {

    public final DatSdkAgentImpl agent;

    public final int kind;

    public DatSdkActionConsumer(DatSdkAgentImpl agent, int kind) {
        this.kind = kind;
        this.agent = agent;
    }

    @Override
    public final void accept(Object value) throws ASDKException {

        switch (this.kind) {
            case 0: {
                DatResult result = (DatResult) value;
                // The result is ignored. DatTypeRefreshMapper uses kind 0 in doOnNext on its AKA
                // fetch, so each emitted AKA result schedules a further refresh with argument 3.
                agent.scheduleDatRefresh(3);
                return;
            }
            case 1: {
                Throwable error = (Throwable) value;
                agent.lDatSubject.onNext(new DatResult(DatUtils.toAsdkException(error)));
                return;
            }
            case 2:
                agent.publishError((Throwable) value);
                return;
            default: {
                DatResult result = (DatResult) value;
                agent.datTokenSubject.onNext(result);
                return;
            }
        }
    }

}
