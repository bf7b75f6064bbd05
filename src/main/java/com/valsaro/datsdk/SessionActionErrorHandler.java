/*
 * Error consumer for the DAT session action of a failed token call: it stamps the end time, the
 * HTTP status taken from an ASDKException code, and an error body with the exception's class name
 * and description. It then empties the agent's shared session list and records the action under
 * the dat_token flow.
 */
package com.valsaro.datsdk;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.functions.Consumer;
import org.json.JSONException;
import org.json.JSONObject;
import app.rem.RemReporter;

/**
 * Records a failed DAT token call; both switch branches do the same work. A message that mentions
 * error_description but is not a JSON object with that key is recorded as it is.
 */
public final class SessionActionErrorHandler implements Consumer {
    /**
     * Selects the switch branch; DatTokenAgent passes 1.
     */
    public final int type;
    /**
     * Session action started by requestAkaToken with route, provider and start time, completed
     * here.
     */
    public final SessionAction.SessionActionData builder;
    public final DatTokenAgent agent;

    @Override
    public final void accept(Object obj) throws ASDKException, JSONException {
        // Delegates so the cast to Throwable happens once; doOnError hands this consumer
        // throwables only.
        accept((Throwable) obj);
    }

    public SessionActionErrorHandler(SessionAction.SessionActionData sessionActionData, DatTokenAgent datTokenAgent, int i) {
        this.type = i;
        this.builder = sessionActionData;
        this.agent = datTokenAgent;
    }

    public final void accept(Throwable th) throws ASDKException, JSONException {
        // Stays empty for errors that are not ASDKException, so apiHttpStatus is then the empty
        // string.
        String str = "";
        switch (this.type) {
            case 0:
                SessionAction.SessionActionData sessionActionData = this.builder;
                BaseDatManager baseDatManager = this.agent;
                String str2;
                if (th instanceof ASDKException) {
                    str = ((ASDKException) th).getCode();
                    String message = th.getMessage();
                    // The message may carry a JSON error body; prefer its description
                    str2 = message;
                    if (message != null && message.contains("error_description")) {
                        try {
                            // Example: a message {"error_description":"token expired"} is recorded
                            // as token expired.
                            str2 = new JSONObject(message).getString("error_description");
                        } catch (JSONException e) {
                            // Not a JSON error body: the message itself is the description.
                        }
                    }
                } else {
                    // Non-ASDK errors carry no description, only their class name in errorCode.
                    str2 = "";
                }
                // End time uses the cached NTP time, the same clock requestAkaToken used for the
                // start time.
                sessionActionData.putTime("apiEndTime", baseDatManager.ntpClock.getCachedTime());
                sessionActionData.putString("apiHttpStatus", str);
                sessionActionData.putNested("apiResponseBody", "errorCode", th.getClass().getSimpleName());
                sessionActionData.putNested("apiResponseBody", "errorDescription", str2);
                // Clearing before recording drops the session actions of earlier successful calls
                // in this flow, so a later fetchDatToken snapshot starts empty.
                baseDatManager.sessions.clear();
                RemReporter.recordAction(baseDatManager.context, sessionActionData.build(), "dat_token");
                return;
            default:
                SessionAction.SessionActionData sessionActionData2 = this.builder;
                BaseDatManager baseDatManager2 = this.agent;
                String str3;
                if (th instanceof ASDKException) {
                    str = ((ASDKException) th).getCode();
                    String message2 = th.getMessage();
                    str3 = message2;
                    if (message2 != null && message2.contains("error_description")) {
                        try {
                            str3 = new JSONObject(message2).getString("error_description");
                        } catch (JSONException e) {
                            // Not a JSON error body: the message itself is the description.
                        }
                    }
                } else {
                    str3 = "";
                }
                sessionActionData2.putTime("apiEndTime", baseDatManager2.ntpClock.getCachedTime());
                sessionActionData2.putString("apiHttpStatus", str);
                sessionActionData2.putNested("apiResponseBody", "errorCode", th.getClass().getSimpleName());
                sessionActionData2.putNested("apiResponseBody", "errorDescription", str3);
                baseDatManager2.sessions.clear();
                // The action is recorded but, unlike a success, not added to the sessions list.
                RemReporter.recordAction(baseDatManager2.context, sessionActionData2.build(), "dat_token");
                return;
        }
    }
}
