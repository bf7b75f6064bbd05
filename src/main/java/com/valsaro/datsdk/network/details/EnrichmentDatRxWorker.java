/*
 * Builds a DatSdkAgent from the "trans_id", "client_id" and "environment_id" input strings,
 * requests the enriched dat, and keeps only its first emission. The dat token is returned as
 * output data under "enrichment_dat_token" in a Success result. Any error along the chain,
 * including a stream that ends without an item, is logged and turned into Failure.
 */
package com.valsaro.datsdk.network.details;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.network.RanRxWorker;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import app.net.AppConfig;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import app.dat2.DatResult;

import java.util.HashMap;
import java.util.Map;

/*
* Worker that fetches an enriched dat and returns its token
* as the output data of the work.
* */
public class EnrichmentDatRxWorker extends RanRxWorker {

    public EnrichmentDatRxWorker (@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Single<Result> doRanWork() {
        // Agent creation runs inside create, so an exception thrown here becomes an error signal
        // that onErrorReturn converts to Failure.
        return Single.create((SingleOnSubscribe<DatSdkAgent>) emitter -> {
            Data data = getInputData();
            Context context = getApplicationContext();
            String transId = data.getString("trans_id");
            // Written to the shared AppConfig singleton before the agent is created; a missing
            // "trans_id" key stores null, because getString returns null for absent keys.
            AppConfig.INSTANCE.apiKey = transId;
            String clientId = data.getString("client_id");
            String environment = data.getString("environment_id");

            DatSdkAgent datSdkAgent = DatSdkAgentImpl.getInstance(context, environment, clientId, transId, false);
            emitter.onSuccess(datSdkAgent);

        }).flatMap((Function<DatSdkAgent, SingleSource<DatResult>>) datSdkAgent ->
                datSdkAgent.getEnrichedDat().take(1L).singleOrError())
            .map(result -> {
                Map<String, Object> map = new HashMap<>();
                map.put("enrichment_dat_token", result.datToken);
                // If the size check below throws, the exception skips the Success result and
                // reaches onErrorReturn, so the work ends as Failure.
                Data outPutData = new Data(map);
                // Fails if the output data is too large
                Data.toByteArrayInternal(outPutData);
                Result workerResult = new Result.Success(outPutData);
                return workerResult;
            }).onErrorReturn(throwable -> {
                AsdkLog.e(throwable, "error getting the enrichment dat token...");
                return new Result.Failure();
            });
    }
}
