package app.remote;

import android.content.Context;

import app.database.IndexedCallback;
import app.net.AppConfig;
import app.net.GeneralRequest;

import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.PopSigner;

import config.values.Credential;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;

import errors.ExceptionFactory;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// The fields hold different kinds of values depending on which of the two callbacks uses them.
public final class RemPayloadTask implements Continuation, ObservableOnSubscribe<GeneralRequest> {
    public final Object remJSONString;
    public final Object context;
    public final Object authorization;

    public RemPayloadTask(Object remJSONString, Object context, Object authorization) {
        this.remJSONString = remJSONString;
        this.context = context;
        this.authorization = authorization;
    }

    @Override
    public Object then(Task task) {
        // In then(), the fields hold the config, the fetched-credential task and the
        // activated-credential task.
        RemoteConfigClient remoteConfig = (RemoteConfigClient) remJSONString;
        Task fetchedTask = (Task) context;
        Task activatedTask = (Task) authorization;
        boolean fetchFromRem = false;
        Credential fetchedCredential = null;

        // A remote fetch is needed only when a credential was fetched and none is activated or its
        // msisdn differs.
        if (fetchedTask.isSuccessful()
            && fetchedTask.getResult() != null) {
            fetchedCredential = (Credential) fetchedTask.getResult();
            String msisdn = fetchedCredential.msisdn;

            if (activatedTask.isSuccessful() && activatedTask.getResult() != null) {
                Credential lastFetchedCredential = (Credential) activatedTask.getResult();
                if (lastFetchedCredential == null
                    || !msisdn.equals(lastFetchedCredential.msisdn)) {
                    fetchFromRem = true;
                }
            } else {
                fetchFromRem = true;
            }
        }

        if (!fetchFromRem) {
            // Resolves to false when nothing was fetched or the msisdn is unchanged.
            return Tasks.forResult(false);
        } else {
            // Caches the fetched credential, then continues on the config executor with callback
            // index 5.
            return remoteConfig.configCache.put(fetchedCredential)
                .continueWith(remoteConfig.executor, new IndexedCallback(remoteConfig, 5));
        }
    }

    @Override
    public void subscribe(ObservableEmitter<GeneralRequest> emitter) throws ASDKException {
        // In emitPayload(), the fields hold the JSON body, an Android Context and the
        // authorization value.
        String remJSONString = (String) this.remJSONString;
        Context context = (Context) this.context;
        String authorization = (String) this.authorization;

        // A null or empty body, or a null context, throws MISSING_INPUT before any request is
        // built.
        if (remJSONString != null
            && !remJSONString.isEmpty()) {
            if (context != null) {
                Map<String, String> headers = new HashMap();
                String contentTypeKey = "content-type";
                headers.put(contentTypeKey, "application/json; charset=utf-8");
                headers.put("accept-language", AppLocale.getValue(0));
                headers.put("x-device-id", "dXJuOmdzbWE6aW1laTo2MTUwMDEyODRmMDJkOWJh");
                headers.put("authorization", authorization);
                String popToken = null;

                try {
                    PopSigner popSigner = new PopSigner(AppConfig.INSTANCE.cacheDuration);
                    // Runs before x-authorization is added, so that header is not in the map
                    // passed to the signer.
                    popToken = popSigner.buildPopForPost(headers, remJSONString);
                } catch (Exception e) {
                    AsdkLog.e(e);
                }

                // If signing threw, the error was logged and this header is sent as null.
                headers.put("x-authorization", popToken);
                String remEndpoint = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_REM_PAYLOAD");
                GeneralRequest.Builder builder = new GeneralRequest.Builder();
                builder.url = remEndpoint;
                builder.headers = headers;
                builder.body = remJSONString;
                emitter.onNext(new GeneralRequest(builder, (byte) 0));
                // Emits exactly one request, then completes.
                emitter.onComplete();
            } else {
                throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "context is null");
            }
        } else {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "remJSONString is null");
        }
    }

}
