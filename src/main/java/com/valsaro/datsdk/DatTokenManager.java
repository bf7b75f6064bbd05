/*
 * Plain token manager of type 1, whose offline worker waits for any connected network, with its
 * token kept under its own storage key.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public final class DatTokenManager extends BaseDatManager {
    public DatTokenManager(Context context, String environment, String clientId, String clientTransactionId) throws ASDKException {
        super(context, environment, clientId, clientTransactionId);
    }

    @Override
    public final int getTokenType() {
        return 1;
    }

    @Override
    public final String getTokenKey() {
        return "com.valsaro.datsdk_dat_token";
    }

}
