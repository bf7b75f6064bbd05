/*
 * Success consumer for the DAT session action: for each emitted response string it stamps the end
 * time and an HTTP status of 200, builds the action, adds it to the agent's shared sessions list
 * and records it under the dat_token flow. fetchDatToken later copies that list into the
 * DatResult.
 */
package com.valsaro.datsdk;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.functions.Consumer;
import app.rem.RemReporter;

public final class SessionActionSuccessHandler implements Consumer {
    public final int type;
    public final SessionAction.SessionActionData builder;
    public final DatTokenAgent agent;

    @Override
    public final void accept(Object obj) throws ASDKException {
        // The string itself is not read; each emission only completes and records the action.
        accept((String) obj);
    }

    public SessionActionSuccessHandler(SessionAction.SessionActionData sessionActionData, DatTokenAgent datTokenAgent, int i) {
        this.type = i;
        this.builder = sessionActionData;
        this.agent = datTokenAgent;
    }

    public final void accept(String str) throws ASDKException {
        switch (this.type) {
            case 0:
                SessionAction.SessionActionData sessionActionData = this.builder;
                BaseDatManager baseDatManager = this.agent;
                sessionActionData.putTime("apiEndTime", baseDatManager.ntpClock.getCachedTime());
                // Written as the literal 200 rather than the real response code.
                sessionActionData.putString("apiHttpStatus", "200");
                SessionAction action = sessionActionData.build();
                // Added before recording, so the action is in the list fetchDatToken snapshots.
                baseDatManager.sessions.add(action);
                RemReporter.recordAction(baseDatManager.context, action, "dat_token");
                return;
            default:
                SessionAction.SessionActionData sessionActionData2 = this.builder;
                BaseDatManager baseDatManager2 = this.agent;
                sessionActionData2.putTime("apiEndTime", baseDatManager2.ntpClock.getCachedTime());
                sessionActionData2.putString("apiHttpStatus", "200");
                SessionAction action2 = sessionActionData2.build();
                baseDatManager2.sessions.add(action2);
                RemReporter.recordAction(baseDatManager2.context, action2, "dat_token");
                return;
        }
    }
}
