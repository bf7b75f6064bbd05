/*
 * Consumer whose type code picks one of three reactions to a DAT stream event: publishing an AKA
 * result, scheduling a refresh, or turning an error into a failed enriched result on the agent's
 * subject.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

import dat.DatUtils;
import io.reactivex.functions.Consumer;
import app.dat2.DatResult;

public final class AgentErrorHandler implements Consumer {
    public final int type;
    public final DatSdkAgentImpl agent;

    public AgentErrorHandler(DatSdkAgentImpl agent, int type) {
        this.type = type;
        this.agent = agent;
    }

    // 0: forward AKA DAT result, 1: schedule a refresh, otherwise: enriched DAT error
    @Override
    public final void accept(Object obj) throws ASDKException {
        // Types 0 and 1 expect a DatResult and any other type a Throwable; a mismatched object
        // fails its cast with ClassCastException.
        int i = this.type;
        if (i == 0) {
            this.agent.akaDatSubject.onNext((DatResult) obj);
        } else if (i != 1) {
            DatSdkAgentImpl agentImpl = this.agent;
            Throwable th = (Throwable) obj;
            // Cleared before anything is published, so the flag is already false when
            // enrichedDatSubject subscribers run.
            agentImpl.enrichCallInProgress = false;
            ASDKException exception = DatUtils.toAsdkException(th);
            if (ExceptionCode.NO_NETWORK.error_code.equals(exception.getCode())) {
                // Without a network the enrichment needs LTE, so report that instead
                agentImpl.enrichedDatSubject.onNext(new DatResult(new ASDKException(ExceptionCode.NO_LTE_NETWORK.error_code, ExceptionCode.NO_LTE_NETWORK.error_description)));
                return;
            }
            // Any other code keeps the converted exception, wrapped so the failure arrives as a
            // normal onNext value.
            agentImpl.enrichedDatSubject.onNext(new DatResult(DatUtils.toAsdkException(th)));
        } else {
            DatSdkAgentImpl agentImpl2 = this.agent;
            DatResult datResult = (DatResult) obj;
            // Argument 1 is the refresh code for this case; AgentResultHandler type 0 passes 3.
            agentImpl2.scheduleDatRefresh(1);
        }
    }
}
