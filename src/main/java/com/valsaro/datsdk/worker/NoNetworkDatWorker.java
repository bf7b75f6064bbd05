/*
 * Reads environment, client id, trans id and dat type from input data, obtains a DatSdkAgent, and
 * waits for the first dat from the L or enriched source. A failure to build the agent or to fetch
 * the dat still ends in Success with no output data.
 */
package com.valsaro.datsdk.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.RxWorker;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.dat2.DatResult;

import dat.DatUtils;

public class NoNetworkDatWorker extends RxWorker {
    public DatSdkAgent agent;

    public NoNetworkDatWorker (@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Single<ListenableWorker.Result> createWork () {
        Data data = getInputData();
        String environment = data.getString("ENVIRONMENT");
        String clientId = data.getString("CLIENT_ID");
        String transId = data.getString("TRANS_ID");
        int datType = data.getInt("DAT_TYPE", 1);
        try {
            agent = DatSdkAgentImpl.getInstance(getApplicationContext(), environment, clientId, transId);
        } catch (ASDKException e) {
            AsdkLog.e(e);

            ListenableWorker.Result.Success result = new ListenableWorker.Result.Success();
            return Single.just(result);
        }

        // Dat type defaults to 1 when absent; 1 selects getLDat, and any other value, such as 2,
        // selects getEnrichedDat.
        Observable<DatResult> source = datType == 1 ? agent.getLDat(): agent.getEnrichedDat();

        // Stream errors become a DatResult wrapping the converted exception, so map still emits
        // Success; the dat itself is discarded.
        Observable<ListenableWorker.Result> results = source
                .take(1L)
                .onErrorReturn(throwable -> new DatResult(DatUtils.toAsdkException(throwable)))
                .map(datResult -> new ListenableWorker.Result.Success());

        // If the source completes without an item, singleOrError signals NoSuchElementException
        // instead of Success.
        return results.singleOrError();
    }
}
