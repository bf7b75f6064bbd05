/*
 * Declares the public contract of the DAT agent. It covers initialize and disconnect, Observable
 * getters that emit a DatResult for each token kind, and a coroutine Flow for network
 * authentication tokens. It also declares synchronous accessors that may throw ASDKException,
 * while the deprecated getCurrent methods return the token string directly.
 */
package com.valsaro.datsdk;

import android.content.Context;

import androidx.annotation.Keep;

import com.valsaro.commonssdk.FlowResult;
import com.valsaro.datsdk.networkauth.models.NetworkAuthRequestConfig;
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

import app.dat2.DatResult;

import java.util.HashMap;

@Keep
public interface DatSdkAgent {

    public void initialize();

    public void disconnect();

    public Observable<DatResult> fetchAkaDatForNetworkAuth(String transactionId, Boolean forceLegacyAkaCall, HashMap<String, String> hashMap);

    public kotlinx.coroutines.flow.Flow<FlowResult<NetworkAuthToken>> getNetworkAuthenticationToken(NetworkAuthRequestConfig config);

    public Observable<DatResult> getDatForASDK();

    /**
     * Unlike the other Observable getters, this one declares ASDKException, so callers must handle
     * it before they subscribe.
     */
    public Observable<DatResult> getDatToken() throws ASDKException;

    public int getDatType() throws ASDKException;

    public String getTransID() throws ASDKException;

    @Deprecated
    public String getCurrentDat() throws ASDKException;

    @Deprecated
    public String getCurrentDat(int datType) throws ASDKException;

    @Deprecated
    public String getCurrentEnrichedDat() throws ASDKException;

    @Deprecated
    public String getCurrentLDat() throws ASDKException;

    @Deprecated
    public String getCurrentAka() throws ASDKException;

    public boolean isEnrichCallInProgress();

    public Observable<DatResult> getAkaDat();

    public Observable<DatResult> getDat();

    public Observable<DatResult> getLDat();

    public Observable<DatResult> getEnrichedDat();

    public void clearDat(Context context);
}
