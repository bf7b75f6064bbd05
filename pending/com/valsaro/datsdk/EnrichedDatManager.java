package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;

import dat.DatUtils;

import errors.ExceptionFactory;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.internal.operators.observable.ObservableMap;

import io.reactivex.Observable;

import requests.NetworkDetailsRequestSource;

/**
 * Token manager that first sends network details, then fetches the token through the base flow.
 */
public final class EnrichedDatManager extends BaseDatManager {
    public EnrichedDatManager(Context context, String environment, String clientId, String clientTransactionId) throws ASDKException {
        super(context, environment, clientId, clientTransactionId);
    }

    @Override
    public final Observable<String> fetchDatToken() {
        // Requires an active carrier SIM and a connection; otherwise fails at once with
        // NO_LTE_NETWORK.
        if (DatUtils.isCarrierSimActive(context) && DatUtils.isNetworkConnected(context)) {
            SessionAction.SessionActionData sessionAction = new SessionAction.SessionActionData();
            ObservableCreate create = new ObservableCreate<>(new NetworkDetailsRequestSource(this, sessionAction));
            return new ObservableMap<>(create, new NetworkDetailsMapper(this))       // Fetching NetworkDetails
                    .flatMap(new DatResponseMapper(this, sessionAction, 1))           // Receiving NetworkDetails response
                    .onErrorResumeNext(androidx.constraintlayout.motion.widget.w_2.a)
                    .flatMap(dummy -> super.fetchDatToken()                           // Calling BaseDatManager impl to fetch token
                    ).onErrorResumeNext(error -> {
                        // A duplicate network operation completes without a value
                        if (error instanceof DuplicateNetworkOperationException) {
                            return ObservableEmpty.INSTANCE;
                        }
                        return Observable.error(error);
                    });
        }
        ASDKException exception = ExceptionFactory.getInstance().createException(ExceptionCode.NO_LTE_NETWORK, ExceptionCode.NO_LTE_NETWORK.error_description);
        return new ObservableError<>(new Functions.JustValue<>(exception));
    }

    @Override
    public final String getTokenKey() {
        return "com.valsaro.datsdk_EnrichedToken";
    }

    @Override
    public final int getTokenType() {
        return 2;
    }

}
