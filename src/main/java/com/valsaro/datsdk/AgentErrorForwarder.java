/*
 * RxJava error consumer that hands each throwable it receives, together with the token type fixed
 * at construction, to the agent's handleDatError.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.functions.Consumer;
import app.dat2.DatResult;

public final class AgentErrorForwarder implements Consumer {
    public final DatSdkAgentImpl agent;
    public final int tokenType;

    public AgentErrorForwarder(DatSdkAgentImpl agent, int tokenType, DatResult datResult) {
        this.agent = agent;
        this.tokenType = tokenType;
    }

    @Override
    public final void accept(Object obj) throws ASDKException {
        // The cast assumes the stream delivers Throwables, as doOnError and subscribe error
        // callbacks do.
        this.agent.handleDatError((Throwable) obj, this.tokenType);
    }
}
