/*
 * Consumer for successful DAT stream events whose type code selects the target: a refresh, an AKA
 * error wrapped as a result, the plain DAT token, or the enriched token.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUtils;
import io.reactivex.functions.Consumer;
import app.dat2.DatResult;

public final class AgentResultHandler implements Consumer {
    public final int type;
    public final DatSdkAgentImpl agent;

    public AgentResultHandler(DatSdkAgentImpl agent, int type) {
        this.type = type;
        this.agent = agent;
    }

    // 0: schedule a refresh, 1: AKA DAT error, 2: DAT token response, otherwise: enriched DAT response
    @Override
    public final void accept(Object obj) throws ASDKException {
        int i = this.type;
        if (i == 0) {
            this.agent.scheduleDatRefresh(3);
        } else if (i == 1) {
            // The error becomes a failed DatResult sent through onNext, so akaDatSubject keeps
            // emitting instead of terminating.
            this.agent.akaDatSubject.onNext(new DatResult(DatUtils.toAsdkException((Throwable) obj)));
        } else if (i != 2) {
            DatSdkAgentImpl agentImpl = this.agent;
            DatResult datResult = (DatResult) obj;
            // Cleared before publishing, as in AgentErrorHandler's enriched error branch.
            agentImpl.enrichCallInProgress = false;
            agentImpl.enrichedDatSubject.onNext(datResult);
            // Only successful results are backed up; a failed one is published but does not touch
            // the stored backup here.
            if (datResult.isSuccessful()) {
                agentImpl.persistBackupDat(datResult.datToken);
            }
        } else {
            DatSdkAgentImpl agentImpl2 = this.agent;
            DatResult datResult2 = (DatResult) obj;
            AsdkLog.d("<DDT> datResponse returned.");
            // Published before the backup is written, so subscribers see the token before
            // persistBackupDat runs.
            agentImpl2.datTokenSubject.onNext(datResult2);
            if (datResult2.isSuccessful()) {
                agentImpl2.persistBackupDat(datResult2.datToken);
            }
        }
    }
}
