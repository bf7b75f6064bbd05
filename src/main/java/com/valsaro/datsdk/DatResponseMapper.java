/*
 * Reads the HTTP reply to a DAT request, records it as an API session, and either stores what the
 * server returned or turns the status into an API exception. Kind 0 handles the registration reply
 * and goes on to fetch a token; any other kind handles the enrichment reply for
 * EnrichedDatManager. Both paths append the session to the manager's list, which fetchDat later
 * hands out in its DatResult.
 */
package com.valsaro.datsdk;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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

import app.network.model.NetworkDetails;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

import app.rem.RemReporter;

public final class DatResponseMapper implements Function<Pair<String, Response>, Observable<?>> {
    /**
     * Chooses the handler in apply: 0 for basic, any other value for enriched; registerDat calls
     * basic directly and bypasses apply.
     */
    public final int kind;
    public final BaseDatManager client;
    public final SessionAction.SessionActionData sessionAction;

    public DatResponseMapper(BaseDatManager client, SessionAction.SessionActionData sessionAction, int kind) {
        this.kind = kind;
        this.client = client;
        this.sessionAction = sessionAction;
    }

    @Override
    public final Observable<?> apply(Pair<String, Response> tuple) throws ASDKException, IOException, JSONException {
        switch (kind) {
            case 0:
                return basic(tuple);
            default:
                return enriched(tuple);
        }
    }

    public Observable<String> basic(Pair<String, Response> tuple) throws ASDKException, IOException, JSONException {
        Response response = tuple.second;
        int status = response.code();
        // An OkHttp body can be read only once, so the text is kept for both the session record
        // and the JSON parsing.
        String body = response.body().string();
        sessionAction.putTime("apiEndTime", client.ntpClock.getCachedTime());
        sessionAction.putString("apiHttpStatus", String.valueOf(status));
        // The session record gets the fixed route name here, whereas enriched passes the URL of
        // the request.
        SessionAction action = RemReporter.parseApiResponse(sessionAction, body, tuple.first, client.ntpClock.getCachedTime(), "dat/v2/initRegistration", "dat_token");
        client.sessions.add(action);
        RemReporter.recordAction(client.context, action, "dat_token");
        // On 200 the server key is saved, so the next fetchDat finds it and takes the token path
        // instead of registering again; a reply without DAT_PK throws JSONException.
        if (status == 200) {
            JSONObject jsonObject = new JSONObject(body);
            client.storage.putString("com.valsaro.datsdk_server_pub_key", jsonObject.getString("DAT_PK"));
            // For an EnrichedDatManager this call runs its enrichment step before the token
            // request.
            return client.fetchDatToken().subscribeOn(client.singleThreadScheduler);

        } else {
            // Example: a 401 reply looks up ExceptionCode.get("401") and carries the HTTP reason
            // phrase as its message.
            ASDKException exception = ExceptionFactory.getInstance().createApiException(ExceptionCode.get(String.valueOf(status)), response.message());
            return Observable.error(exception);
        }
    }

    public Observable<NetworkDetails> enriched(Pair<String, Response> tuple) throws ASDKException, IOException {
        Response response = tuple.second;
        int status = response.code();
        String body = response.body().string();
        sessionAction.putTime("apiEndTime", client.ntpClock.getCachedTime());
        sessionAction.putString("apiHttpStatus", String.valueOf(status));
        SessionAction action = RemReporter.parseApiResponse(sessionAction, body, tuple.first, client.ntpClock.getCachedTime(), response.request().url().toString(), "dat_token");
        client.sessions.add(action);
        RemReporter.recordAction(client.context, action, "dat_token");
        if (status == 200) {
            GsonBuilder builder = new GsonBuilder();
            // Only fields marked with @Expose in NetworkDetails are filled from the body.
            builder.excludeFieldsWithoutExposeAnnotation();
            Gson gson = builder.create();
            NetworkDetails result = gson.fromJson(body, NetworkDetails.class);

            // Flag kept in storage once an enrichment reply has succeeded.
            client.storage.putBoolean("com.valsaro.datsdk_setNetworkDetails", true);

            AsdkLog.d("NetworkDetails result %s", result);
            return new ObservableJust<>(result);
        } else {
            ASDKException exception = ExceptionFactory.getInstance().createApiException(ExceptionCode.get(String.valueOf(status)), response.message());
            return Observable.error(exception);
        }
    }
}
