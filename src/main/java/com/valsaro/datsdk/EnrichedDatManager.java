/*
 * Token manager of type 2 that, before each token request, posts the device's public key and
 * transaction id to the enrichment endpoint and stores the network details reply. Since it
 * overrides fetchDatToken, both the DAT_CALL path of fetchDat and the step after registration go
 * through this enrichment first. Its token is kept under a separate storage key.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;

import dat.DatUtils;

import errors.ExceptionFactory;


import io.reactivex.Observable;

import app.net.AppConfig;
import app.network.model.NetworkDetailsRequest;
import com.valsaro.popsigning.KeyAgentImpl;

public final class EnrichedDatManager extends BaseDatManager {
    public EnrichedDatManager(Context context, String environment, String clientId, String clientTransactionId) throws ASDKException {
        super(context, environment, clientId, clientTransactionId);
    }

    @Override
    public final Observable<String> fetchDatToken() {
        // Needs both an active carrier SIM and a network connection; otherwise it fails at once
        // with a NO_LTE_NETWORK exception and sends nothing.
        if (DatUtils.isCarrierSimActive(context) && DatUtils.isNetworkConnected(context)) {
            SessionAction.SessionActionData sessionAction = new SessionAction.SessionActionData();
            // The request is built on subscription, with the start time taken from the clock's
            // cached value and route and provider recorded in the session data that
            // DatResponseMapper completes.
            return Observable.fromCallable(() -> {
                        sessionAction.putString("apiRoute", environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, "API_DAT_ENRICHMENT"));
                        sessionAction.putString("apiProvider", "dat");
                        sessionAction.putTime("apiStartTime", ntpClock.getCachedTime());
                        NetworkDetailsRequest request = new NetworkDetailsRequest();
                        request.transId = AppConfig.INSTANCE.apiKey;
                        request.publicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
                        return request;
                    })
                    .map(new NetworkDetailsMapper(this))       // Fetching NetworkDetails
                    .flatMap(new DatResponseMapper(this, sessionAction, 1))           // Receiving NetworkDetails response
                    .flatMap(dummy -> super.fetchDatToken()                           // Calling BaseDatManager impl to fetch token
                    ).onErrorResumeNext(error -> {
                        // A duplicate network operation completes without a value
                        if (error instanceof DuplicateNetworkOperationException) {
                            // In fetchDat this yields no token, so no DatResult is emitted and the
                            // success report is not sent.
                            return Observable.empty();
                        }
                        return Observable.error(error);
                    });
        }
        ASDKException exception = ExceptionFactory.getInstance().createException(ExceptionCode.NO_LTE_NETWORK, ExceptionCode.NO_LTE_NETWORK.error_description);
        return Observable.error(exception);
    }

    @Override
    public final String getTokenKey() {
        return "com.valsaro.datsdk_EnrichedToken";
    }

    @Override
    public final int getTokenType() {
        // Type 2 makes the offline worker wait for a metered network.
        return 2;
    }

}
