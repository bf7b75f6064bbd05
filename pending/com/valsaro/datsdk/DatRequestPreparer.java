package com.valsaro.datsdk;

import android.content.Context;
import android.util.Pair;

import api.DatApiClient;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import app.net.AppConfig;

import throwing.functions.ThrowingFunction;

import handlers.DatFlowFunction;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;

import lambdas.ConsumerLambdas;
import lambdas.SourceLambdas;

import okhttp3.Response;

import io.reactivex.Observable;

/**
 * Performs the registration request synchronously and returns the request identifier paired with
 * the HTTP response.
 */
public final class DatRequestPreparer implements ThrowingFunction<TimeInfo, Pair<String, Response>> {
    public final BaseDatManager client;
    public final SessionAction.SessionActionData sessionAction;

    public DatRequestPreparer(BaseDatManager client, SessionAction.SessionActionData sessionAction) {
        this.client = client;
        this.sessionAction = sessionAction;
    }

    @Override
    public final Pair<String, Response> apply(TimeInfo timeInfo) throws ASDKException {
        // Session fields are filled before the call so the report has a route and start time even
        // if the request fails.
        sessionAction.putValue("apiRoute", client.environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_INIT_REG"));
        sessionAction.putValue("apiProvider", "dat");
        sessionAction.putTime("apiStartTime", timeInfo.time);

        DatApiClient apiClient;
        // Lazily creates the shared API client under a class lock so concurrent callers get one
        // instance.
        synchronized (DatApiClient.class) {
            if (DatApiClient.instance == null) {
                DatApiClient.instance = new DatApiClient();
            }
            apiClient = DatApiClient.instance;
        }
        Context context = client.context;
        Observable source = new ObservableCreate<>(SourceLambdas.REGISTRATION);
        // blockingFirst blocks the calling thread until the request emits, so this must not run on
        // the main thread.
        return (Pair) source.doOnEach(ConsumerLambdas.ON_REGISTRATION, Functions.EMPTY_CONSUMER, Functions.EMPTY_ACTION, Functions.EMPTY_ACTION)
                .flatMap(new DatFlowFunction(apiClient, context, 0))
                .blockingFirst();
    }
}
