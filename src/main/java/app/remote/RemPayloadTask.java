/*
 * Builds one JSON request for the REM payload endpoint and emits it to an RxJava subscriber. The
 * three untyped constructor values are cast on subscription to the body, an Android Context and an
 * authorization string. Headers are assembled first, then signed with the body through PopSigner,
 * and only then is the endpoint looked up and the request emitted.
 */
package app.remote;

import android.content.Context;

import app.net.AppConfig;
import app.net.GeneralRequest;

import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.PopSigner;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import errors.ExceptionFactory;


public final class RemPayloadTask implements ObservableOnSubscribe<GeneralRequest> {
    public final Object remJSONString;
    public final Object context;
    public final Object authorization;

    public RemPayloadTask(Object remJSONString, Object context, Object authorization) {
        this.remJSONString = remJSONString;
        this.context = context;
        this.authorization = authorization;
    }

    @Override
    public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws ASDKException {
        // A value of the wrong type throws ClassCastException here, before the input checks run.
        String remJSONString = (String) this.remJSONString;
        Context context = (Context) this.context;
        String authorization = (String) this.authorization;

        // Failed checks throw a MISSING_INPUT exception, which RxJava's create passes to onError.
        if (remJSONString != null
            && !remJSONString.isEmpty()) {
            // The context is only null-checked; nothing below reads it.
            if (context != null) {
                Map<String, String> headers = new HashMap();
                String contentTypeKey = "content-type";
                headers.put(contentTypeKey, "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(0));
                headers.put("x-device-id", "dXJuOmdzbWE6aW1laTo2MTUwMDEyODRmMDJkOWJh");
                headers.put("authorization", authorization);
                String popToken = null;

                // Signing errors are logged and swallowed, so popToken can stay null and the
                // request is still emitted.
                try {
                    PopSigner popSigner = new PopSigner(AppConfig.INSTANCE.cacheDuration);
                    popToken = popSigner.buildPopForPost(headers, remJSONString);
                } catch (Exception e) {
                    AsdkLog.e(e);
                }

                // Added after signing, so this header is not in the map the signer saw.
                headers.put("x-authorization", popToken);
                String remEndpoint = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_REM_PAYLOAD");
                GeneralRequest.Builder builder = new GeneralRequest.Builder();
                builder.url = remEndpoint;
                builder.headers = headers;
                builder.body = remJSONString;
                // Emits exactly one request, then completes the stream.
                emitter.onNext(new GeneralRequest(builder, (byte) 0));
                emitter.onComplete();
            } else {
                throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "context is null");
            }
        } else {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
        }
    }

}
