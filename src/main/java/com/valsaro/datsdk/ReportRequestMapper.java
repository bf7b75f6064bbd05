/*
 * Function whose type code selects one of two request builders. Type 0 takes the NTP time, fills
 * the session action with route, provider and start time, builds a JSON body with client id,
 * transaction id, token type, a Diffie-Hellman public key and device attributes, and passes route
 * and body to DatV2Request. Any other type posts the given string as a REM report to the incoming
 * request's URL and emits the HTTP status code.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.networkhandler.NetH;
import com.valsaro.networkhandler.operations.NetworkCallable;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;

import app.net.AppConfig;
import app.net.GeneralRequest;
import app.dat.DatV2Request;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.popsigning.KeyAgentImpl;
import model.RemResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportRequestMapper implements Function {
    public final int type;
    /**
     * Holds a BaseDatManager for type 0 or a Context otherwise; second holds the session action
     * data or the report payload.
     */
    public final Object first;
    public final Object second;

    public ReportRequestMapper(Object obj, Object obj2, int i) {
        this.type = i;
        this.first = obj;
        this.second = obj2;
    }

    // 0: request a DAT token, otherwise: send a REM report
    @Override
    public final Object apply(Object obj) throws ASDKException {
        switch (this.type) {
            case 0: {
                BaseDatManager baseDatManager = (BaseDatManager) this.first;
                SessionAction.SessionActionData sessionActionData = (SessionAction.SessionActionData) this.second;
                TimeInfo timeInfo = (TimeInfo) obj;
                // The same API_DAT_TOKEN route is looked up again for the request URL below, so
                // the logged route and the called one match.
                sessionActionData.putString("apiRoute", baseDatManager.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_TOKEN"));
                sessionActionData.putString("apiProvider", "dat");
                // Start time is the NTP time this function received, not the cached clock
                // DatTokenAgent reads.
                sessionActionData.putTime("apiStartTime", timeInfo.time);
                Context context = baseDatManager.context;
                int tokenType = baseDatManager.getTokenType();
                JSONObject body = new JSONObject();
                try {
                    body.put("client_id", AppConfig.INSTANCE.baseUrl);
                    body.put("trans_id", AppConfig.INSTANCE.apiKey);
                    body.put("dat_type", tokenType);
                    // A JSON failure while building the body becomes an SDKSystemException.
                    body.put("DH_PK", KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE"));
                    body.put("Device_Attributes", app.dat.DatUtils.buildDeviceAttributes(null, context));
                } catch (JSONException e) {
                    throw new SDKSystemException(e, e.getMessage());
                }
                String url = baseDatManager.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_TOKEN");
                return new DatV2Request(tokenType).apply(Pair.create(url, body));
            }
            default: {
                Context context = (Context) this.first;
                String str = (String) this.second;
                GeneralRequest request = (GeneralRequest) obj;
                // The network handler is initialised before each report call is built.
                NetH.INSTANCE.init(context, false);
                NetworkCallable<Response> callable = new NetworkCallable<>();
                // One RemResponse is made per apply call and the map stores the status code in it,
                // e.g. a 500 response gives value 500.
                RemResponse remResponse = new RemResponse();
                callable.setName("Send Rem Report");
                // The call is subscribed on the io scheduler, so the caller's thread does not
                // block on the POST.
                return callable.applyUrl(request.url).applyRequestMethod("POST").applyHeaders(request.headers).applyPayload(str)
                        .asObservable().cast(Response.class)
                        .subscribeOn(Schedulers.io())
                        .map(response -> {
                            remResponse.value = response.code();
                            return remResponse;
                        });
            }
        }
    }
}
