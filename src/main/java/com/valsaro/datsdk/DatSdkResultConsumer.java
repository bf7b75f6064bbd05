/*
 * Routes values by kind. Kind 0 pushes a result to akaDatSubject; 1 and 2 ignore the result and
 * schedule refresh 2; any other kind passes a Throwable to handleDatError with 1.
 * DatTypeRefreshMapper subscribes with kind 0 to the AKA fetch, which is how emissions reach the
 * akaDatSubject that it waits on.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import app.dat2.DatResult;

public final class DatSdkResultConsumer implements io.reactivex.functions.Consumer<Object> {

    public final DatSdkAgentImpl agent;

    public final int kind;

    public DatSdkResultConsumer(DatSdkAgentImpl agent, int kind) {
        this.kind = kind;
        this.agent = agent;
    }

    @Override
    public final void accept(Object parama) throws ASDKException {

        switch (this.kind) {
            case 0: {
                DatResult dr = (DatResult) parama;
                agent.akaDatSubject.onNext(dr);
                return;
            }
            case 1: {
                DatResult dr = (DatResult) parama;
                agent.scheduleDatRefresh(2);
                return;
            }
            case 2: {
                DatResult dr = (DatResult) parama;
                agent.scheduleDatRefresh(2);
                return;
            }
            default:
                agent.handleDatError((Throwable) parama, 1);
                return;
        }
    }

}
