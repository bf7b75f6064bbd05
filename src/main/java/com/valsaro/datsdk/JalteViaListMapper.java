/*
 * Stores the carrier token list emitted by JalteViaProvider, stamps the save time, logs each
 * token, and then starts the AKA token request in the matching V3 or V4 form.
 */
package com.valsaro.datsdk;

import com.google.gson.Gson;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.ArrayList;
import java.util.Iterator;

import jaltevia.JalteViaInfo;
import app.net.AppConfig;
import dat.DatStorage;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class JalteViaListMapper implements Function<Object, Observable<String>> {
    public final boolean multiCarrier;
    public final DatTokenAgent agent;

    public JalteViaListMapper(boolean multiCarrier, DatTokenAgent datTokenAgent) {
        this.multiCarrier = multiCarrier;
        this.agent = datTokenAgent;
    }

    @Override
    public final Observable<String> apply(Object obj) throws ASDKException {
        boolean multiCarrier = this.multiCarrier;
        DatTokenAgent datTokenAgent = this.agent;
        // The object must be an ArrayList of JalteViaInfo; in single-carrier mode an empty list
        // fails at get(0) with IndexOutOfBoundsException.
        ArrayList list = (ArrayList) obj;
        // Multi carrier stores the whole list, otherwise only the first token
        if (multiCarrier) {
            datTokenAgent.storage.putString("com.valsaro.datsdk_aka_token_info_list", new Gson().toJson(list));
        } else {
            datTokenAgent.storage.putString(DatStorage.akaTokenKey(AppConfig.INSTANCE.baseUrl), ((JalteViaInfo) list.get(0)).token);
        }
        // Stamped in both modes under the base URL's AKA time key, after the tokens are written.
        datTokenAgent.storage.putLong(DatStorage.akaTokenTimeKey(AppConfig.INSTANCE.baseUrl), System.currentTimeMillis());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AsdkLog.d("jalteViaRequest: %s", ((JalteViaInfo) iterator.next()).toTokenJson());
        }
        // multiCarrier doubles as useV4, so the request reads back exactly the key written above.
        return datTokenAgent.requestAkaToken(multiCarrier);
    }
}
