/*
 * Builds and sends the registration request as the first step of registerDat, turning the clock
 * reply into the pair of a string and an HTTP response that DatResponseMapper reads. It also fills
 * the session data shared with that mapper with route, provider and start time.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import app.dat.DatV2Request;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import app.net.AppConfig;

import io.reactivex.functions.Function;




import okhttp3.Response;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.popsigning.KeyAgentImpl;
import org.json.JSONException;
import org.json.JSONObject;


public final class DatRequestPreparer implements Function<TimeInfo, Pair<String, Response>> {
    public final BaseDatManager client;
    public final SessionAction.SessionActionData sessionAction;

    public DatRequestPreparer(BaseDatManager client, SessionAction.SessionActionData sessionAction) {
        this.client = client;
        this.sessionAction = sessionAction;
    }

    @Override
    public final Pair<String, Response> apply(TimeInfo timeInfo) throws ASDKException {
        // The start time comes from the clock reply passed in, while the mappers take the end time
        // from the clock's cached time.
        sessionAction.putString("apiRoute", client.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_INIT_REG"));
        sessionAction.putString("apiProvider", "dat");
        sessionAction.putTime("apiStartTime", timeInfo.time);

        Context context = client.context;
        JSONObject body = new JSONObject();
        // The body carries the client id and transaction id from AppConfig, the device's encoded
        // public key and the device attributes; a JSON error is rethrown as an SDKSystemException.
        try {
            body.put("client_id", AppConfig.INSTANCE.baseUrl);
            body.put("trans_id", AppConfig.INSTANCE.apiKey);
            body.put("DH_PK", KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE"));
            body.put("Device_Attributes", app.dat.DatUtils.buildDeviceAttributes(null, context));
        } catch (JSONException e) {
            throw new SDKSystemException(e, e.getMessage());
        }
        String url = client.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_INIT_REG");
        return new DatV2Request(client.getTokenType()).apply(Pair.create(url, body));
    }
}
