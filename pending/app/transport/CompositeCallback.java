/*
 * Combines several single-method callback roles in one class. The interface method being called,
 * together with the int kind, decides how target is cast and what runs. handle, then(Task),
 * onSuccess and execute pass the target straight to one helper call. then(Object), apply and
 * accept switch on kind to choose among a profile-fetching chain, pairing JSON with an incoming
 * value, a network-details POST, status capture and connectivity SDK start-up. The only state is
 * the two final fields, so each kind must be built with a target of the matching type.
 */
package app.transport;

import android.util.Pair;

import app.diagnostics.Intrinsics;
import app.misc.Marker2;
import app.net.AppConfig;
import app.network.model.NetworkDetailsRequest;

import logging.Logger2;

import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.evdaro.ms.smf.services.networkconnectivity.CoverageSdkController;
import com.evdaro.ms.smf.services.networkconnectivity.DiagnosticSdkSetupTask;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;

import config.values.Credential;

import deferred.Deferred;
import deferred.Provider;

import functional.ThrowingConsumer;

import java.io.IOException;
import java.util.Objects;
import java.util.UUID;

import model.RemResponse;

import okhttp3.y_2;
import okhttp3.z_2;

import org.json.JSONObject;

import persistence.StorageCleaner;

import io.reactivex.Observable;

import app.remote.RemPayloadTask;
import app.remote.RemoteConfigClient;

import synchronization.SynchronizationGuard;

import tasks.Continuation;
import tasks.OnSuccessListener;
import tasks.SuccessContinuation;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

import throwing.functions.ThrowingFunction;

public final class CompositeCallback implements SynchronizationGuard.CriticalSection, Deferred.DeferredHandler, Continuation, OnSuccessListener, SuccessContinuation, ThrowingConsumer, ThrowingFunction {
    /**
     * Selects the branch in then(Object) and apply; accept runs the same code for every value, and
     * the other callbacks ignore it.
     */
    public final int kind;
    /**
     * Each method casts this to the type it needs, so a target of the wrong type fails with
     * ClassCastException only when the callback fires.
     */
    public final Object target;

    public CompositeCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handle(Provider notice) {
        AnalyticsDeferredProxy self = (AnalyticsDeferredProxy) this.target;
        AnalyticsDeferredProxy.a(self, notice);
    }

    @Override
    public Task then(Object o) {
        // Kind 5 starts a chained fetch; every other kind ignores o and wraps the target in an
        // already-completed task.
        switch (this.kind) {
            case 5: {
                RemoteConfigClient self = (RemoteConfigClient) this.target;
                // Both cache reads are started before whenAll, which completes once both tasks
                // finish; RemPayloadTask gets the two task handles and reads their results itself
                // on self.executor.
                Task<Credential> deviceProfileTask = self.deviceProfileCache.get();
                Task<Credential> userProfileTask = self.userProfileCache.get();

                return Tasks.whenAll(deviceProfileTask, userProfileTask).continueWithTask(self.executor, new RemPayloadTask(self, deviceProfileTask, userProfileTask));
            }
            default: {
                com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) this.target;
                int[] backoffDurations = com.google.firebase.remoteconfig.internal.a_2.j;
                return Tasks.forResult(response);
            }
        }
    }

    @Override
    public Object then(Task task) {
        return Utils.b((TaskCompletionSource) this.target, task);
    }

    @Override
    public void onSuccess(Object o) {
        // The cast requires the success value to be a Boolean or null; any other type throws
        // ClassCastException here.
        RemoteConfigManager.a((RemoteConfigManager) this.target, (Boolean) o);
    }

    @Override
    public Object apply(Object o) throws ASDKException, IOException {
        switch(this.kind){
            case 0: {
                JSONObject json = (JSONObject) this.target;
                y_2 response = (y_2) o;
                return Pair.create(json.toString(), response);
            }
            case 1: {
                NetworkDetailsRequest request = (NetworkDetailsRequest) o;
                Marker2 marker2 = (Marker2) this.target;
                Objects.requireNonNull(marker2);
                // Serialized once and captured by the mapping function below, so every emitted
                // pair carries exactly the payload that was posted.
                final String data = request.toJson();

                NetworkCallable<y_2> networkCallable = new NetworkCallable<>();
                networkCallable.setName("Save Network Details");
                networkCallable.setPreventDuplicates(true);

                // The URL is the API_DAT_ENRICHMENT entry of the environment config for the
                // current AppConfig environment, sent with the request's OAuth headers.
                Observable<y_2> respose = networkCallable
                        .setFollowRedirects(true)
                        .applyUrl(EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(AppConfig.instance.environment, "API_DAT_ENRICHMENT"))
                        .applyRequestMethod("POST")
                        .applyHeaders(request.oauthHeaders)
                        .applyPayload(data)
                        .asObservable();

                    ThrowingFunction<y_2, Pair> function = response -> Pair.create(data, response);

                    Objects.requireNonNull(respose);
                    io.reactivex.internal.operators.observable.n_2 mapped =
                            new io.reactivex.internal.operators.observable.n_2<>(respose, function);
                    return new io.reactivex.internal.operators.observable.y_2<>(mapped, null);
            }
            default: {
                RemResponse remResponse = (RemResponse) this.target;
                y_2 response = (y_2) o;
                z_2 respBody = response.g;
                // The assignment happens before the comparison, so status is stored for every
                // response, not just 200; the body is logged only on 200, and the same RemResponse
                // is returned in every case.
                if ((remResponse.status = response.d) == 200) {
                    AsdkLog.i("Rem API response : " + String.valueOf(respBody.f()));
                }
                return remResponse;
            }
        }
    }

    @Override
    public void accept(Object s) {
        switch(this.kind){
            default:{
                CoverageSdkController self = (CoverageSdkController) this.target;
                String token = (String) s;
                CoverageSdkController.Companion companion = CoverageSdkController.Companion;
                Intrinsics.checkNotNullParameter(self, "this$0");
                // A non-null token initializes the connection SDK with the controller's context
                // and a new random launch id on each call, then starts the diagnostic set-up with
                // true; a null token skips the SDK set-up and passes false.
                if (token != null) {
                    ConnectionSdk.initializeSdk(self.context, null, token);
                    ConnectionSdk.setLaunchId(UUID.randomUUID().toString());
                    ConnectionSdk.setDebug(false);
                    ConnectionSdk.setApplicationPackageId("com.example.app");
                    ConnectionSdk.setApplicationVersionName("5.14.0");
                    ConnectionSdk.setApplicationVersionCode(51400);
                    // The set-up runs on its own thread, so accept returns without waiting for it.
                    new Thread(new DiagnosticSdkSetupTask(self, true)).start();
                    Logger2.instance.log("intSdks(): CSDK is initialised");
                } else {
                    new Thread(new DiagnosticSdkSetupTask(self, false)).start();
                }
            }
        }
    }

    @Override
    public Object execute() {
        // The clean-up result becomes the critical section's return value.
        return ((StorageCleaner) this.target).cleanUp();
    }
}
