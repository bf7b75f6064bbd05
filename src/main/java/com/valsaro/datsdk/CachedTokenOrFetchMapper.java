/*
 * Runs once the NTP time is known and picks how to obtain the AKA token. It first records the SIM
 * line number, then checks for a stored AKA token for the base URL and its save time. A token
 * younger than three days is reused through requestAkaToken unless forceRefresh is set; otherwise
 * fresh carrier tokens are fetched from JalteViaProvider and handed to JalteViaListMapper, which
 * stores them and then makes the same request.
 */
package com.valsaro.datsdk;

import android.text.TextUtils;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.concurrent.TimeUnit;

import app.net.AppConfig;
import dat.DatStorage;
import dat.DatUtils;
import errors.ExceptionFactory;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class CachedTokenOrFetchMapper implements Function<TimeInfo, Observable<String>> {
    public final DatTokenAgent agent;
    public final boolean forceRefresh;
    public final boolean multiCarrier;

    public CachedTokenOrFetchMapper(DatTokenAgent datTokenAgent, boolean forceRefresh, boolean multiCarrier) {
        this.agent = datTokenAgent;
        this.forceRefresh = forceRefresh;
        this.multiCarrier = multiCarrier;
    }

    @Override
    public final Observable<String> apply(TimeInfo timeInfo) throws ASDKException {
        DatTokenAgent datTokenAgent = this.agent;
        boolean forceRefresh = this.forceRefresh;
        boolean multiCarrier = this.multiCarrier;
        // Overwritten on every call, so the stored number follows the current SIM reading.
        datTokenAgent.storage.putString("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(datTokenAgent.context));
        AppConfig config = AppConfig.INSTANCE;
        String akaToken = datTokenAgent.storage.getString(DatStorage.akaTokenKey(config.baseUrl));
        // Null and empty both count as no token, which sends the flow to a fresh carrier fetch.
        boolean tokenExists = akaToken != null && akaToken.length() > 0;
        boolean useStoredToken = false;
        if (tokenExists) {
            DatStorage storage = datTokenAgent.storage;
            String timeKey = DatStorage.akaTokenTimeKey(config.baseUrl);
            if (TextUtils.isEmpty(timeKey)) {
                throw ExceptionFactory.getInstance().createStorageException(ExceptionCode.NULL_VALUE, "key is empty");
            }
            // A missing time reads as 0, so the age is measured from the epoch and the token is
            // treated as stale.
            long savedAt = storage.preferences.getLong(config.environment + timeKey, 0L);
            // A stored AKA token is reused for less than three days
            if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - savedAt) >= 3L) {
                AsdkLog.d("AKA Token may be expired");
            } else {
                useStoredToken = true;
            }
        }
        Observable<String> observable;
        if (useStoredToken && !forceRefresh) {
            observable = datTokenAgent.requestAkaToken(multiCarrier);
        } else {
            // The new carrier token list is stored by JalteViaListMapper before the AKA
            // request is made.
            observable = new JalteViaProvider(datTokenAgent.context).asObservable().flatMap(new JalteViaListMapper(multiCarrier, datTokenAgent));
        }
        return observable;
    }
}
