/*
 * Routes values by kind. AKA_ERROR wraps a Throwable into a DatResult on akaDatSubject. DAT_RESULT
 * publishes to lDatSubject and persists successful results. REFRESH routes by the token's type,
 * and any other kind schedules refresh 1. Every branch casts, so the kind must match the value
 * type.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import dat.DatUtils;

import app.dat2.DatResult;

/**
 * Publish the result using subjects
 * 1. lDatSubject
 * 2. enrichedDatSubject
 * 3. resultSubject
 * 4. akaDatSubject
 */
public final class DatSdkStateConsumer implements io.reactivex.functions.Consumer<Object> {

    public final DatSdkAgentImpl agent;

    public final int kind;

    static final int AKA_ERROR = 0;

    static final int DAT_RESULT = 1;

    static final int REFRESH = 2;

    public DatSdkStateConsumer(DatSdkAgentImpl agent, int kind) {
        this.kind = kind;
        this.agent = agent;
    }

    @Override
    public final void accept(Object paramDatResult) throws ASDKException {

        switch (this.kind) {
            case AKA_ERROR: {
                Throwable error = (Throwable) paramDatResult;
                agent.akaDatSubject.onNext(new DatResult(DatUtils.toAsdkException(error)));
                return;
            }
            case DAT_RESULT: {
                DatResult result = (DatResult) paramDatResult;
                agent.lDatSubject.onNext(result);
                // Failed results are still published but are never passed to persistBackupDat.
                if (result.isSuccessful()) {
                    agent.persistBackupDat(result.datToken);
                }
                return;
            }
            case REFRESH: {
                DatResult result = (DatResult) paramDatResult;
                // Type 1 goes to lDatSubject, 2 to enrichedDatSubject and 3 to akaDatSubject; any
                // other type reaches none of these. resultSubject receives the result in every
                // case, so a type 2 result goes to enrichedDatSubject and then to resultSubject.
                int datType = DatUtils.getDatType(result.datToken);
                if (datType != 1) {
                    if (datType != 2) {
                        if (datType == 3) {
                            agent.akaDatSubject.onNext(result);
                        }
                    } else {
                        agent.enrichedDatSubject.onNext(result);
                    }
                } else {
                    agent.lDatSubject.onNext(result);
                }
                agent.resultSubject.onNext(result);
                return;
            }
            default: {
                DatResult result = (DatResult) paramDatResult;
                // The result is ignored; only the refresh with argument 1 is triggered.
                agent.scheduleDatRefresh(1);
                return;
            }
        }
    }

}
