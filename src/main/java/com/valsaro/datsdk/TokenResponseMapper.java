/*
 * Maps the HTTP response of a DAT call: on status 200 it clears the stored token data for the
 * client id and returns the device details, on any other status it throws an HTTP exception.
 */
package com.valsaro.datsdk;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

import java.io.IOException;

import dat.DatStorage;
import errors.ExceptionFactory;
import io.reactivex.functions.Function;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class TokenResponseMapper implements Function {
    public final DatTokenAgent agent;
    public final String clientId;

    public TokenResponseMapper(DatTokenAgent datTokenAgent, String str) {
        this.agent = datTokenAgent;
        this.clientId = str;
    }

    @Override
    public final Object apply(Object obj) throws ASDKException, IOException {
        DatTokenAgent datTokenAgent = this.agent;
        String str = this.clientId;
        Response response = (Response) obj;
        if (response.code() == 200) {
            // A successful call invalidates every stored token for this client
            datTokenAgent.storage.remove("com.valsaro.datsdk_aka_token_info_list");
            datTokenAgent.storage.remove(DatStorage.datTokenKey(str));
            datTokenAgent.storage.remove(DatStorage.akaTokenKey(str));
            datTokenAgent.storage.remove(DatStorage.akaTokenTimeKey(str));
            ResponseBody body = response.body();
            // Runs after the removals, so a returned Device_Details value becomes the only stored
            // DAT token; body.string() reads the whole body and may throw IOException.
            return datTokenAgent.parseDeviceDetails(body.string(), str);
        }
        // The status is looked up as text, e.g. 401 becomes ExceptionCode.get("401"), with the
        // response's reason phrase as message.
        throw ExceptionFactory.getInstance().createHttpException(ExceptionCode.get(String.valueOf(response.code())), response.message());
    }
}
