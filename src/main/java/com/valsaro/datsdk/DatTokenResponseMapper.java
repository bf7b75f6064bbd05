/*
 * Reads the reply to a token request and records it as an API session; on 200 it stores the
 * Device_Details value under the manager's token key and emits it, and any other status becomes an
 * API exception.
 */
package com.valsaro.datsdk;

import android.util.Pair;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import errors.ExceptionFactory;

import io.reactivex.functions.Function;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.operators.observable.ObservableJust;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

import app.rem.RemReporter;

public final class DatTokenResponseMapper implements Function<Pair<String, Response>, Observable<String>> {
    public final BaseDatManager client;
    /**
     * Token type name, used only in log messages.
     */
    public final String tag;
    public final SessionAction.SessionActionData sessionAction;

    public DatTokenResponseMapper(BaseDatManager client, String tag, SessionAction.SessionActionData sessionAction) {
        this.client = client;
        this.tag = tag;
        this.sessionAction = sessionAction;
    }

    @Override
    public final Observable<String> apply(Pair<String, Response> tuple) throws ASDKException, IOException, JSONException {
        Response response = tuple.second;
        int status = response.code();
        String body = response.body().string();
        AsdkLog.d("makeDatV2Call : %s : DAT response received", tag);
        sessionAction.putTime("apiEndTime", client.ntpClock.getCachedTime());
        sessionAction.putString("apiHttpStatus", String.valueOf(status));
        // Added to the manager's list so that fetchDat can return it with the token.
        SessionAction action = RemReporter.parseApiResponse(sessionAction, body, tuple.first, client.ntpClock.getCachedTime(), "dat/v2/token", "dat_token");
        client.sessions.add(action);
        RemReporter.recordAction(client.context, action, "dat_token");
        if (status == 200) {
            JSONObject json = new JSONObject(body);
            String token = json.getString("Device_Details");
            AsdkLog.d("Received %s", tag);
            // Stored under the subclass key, so later fetchDat calls reuse it until DatUtils
            // reports it expired.
            client.storage.putString(client.getTokenKey(), token);
            return new ObservableJust<>(token);
        } else {
            // Unlike the registration mapper, this exception carries the response body as its
            // message instead of the HTTP reason phrase.
            ASDKException exception = ExceptionFactory.getInstance().createApiException(ExceptionCode.get(String.valueOf(status)), body);
            return Observable.error(exception);
        }
    }
}
