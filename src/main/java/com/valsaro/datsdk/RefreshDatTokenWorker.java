package com.valsaro.datsdk;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.net.AppConfig;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatUtils;

/**
 * This Class Schedule a DAT Refresh.
 * It compare the current DAT expiry with MAX EXPIRY THRESHOLD Time.
 */
public class RefreshDatTokenWorker extends Worker {

    public RefreshDatTokenWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        AsdkLog.d("RefreshDatWorker: Dat Refresh Work Started");

        // Get Dat Expiry time from the current DAT.
        String currentDat = getInputData().getString("CurrentDat");

        long expiryDeltaSeconds;
        try {

            expiryDeltaSeconds = DatUtils.getTtlSeconds(currentDat);

        } catch (ASDKException e) {

            AsdkLog.e(e);

            expiryDeltaSeconds = 0;

        }

        int datType = getInputData().getInt("DatType", 0);

        AsdkLog.d("RefreshDatWorker : %s expires in %s ", DatUtils.getDatTypeName(datType), DatUtils.formatDuration(expiryDeltaSeconds));

        // The threshold expiry hours come from AppConfig.
        // All the requests will be returned if the Dat Expires after threshold expire hours.
        if (expiryDeltaSeconds > AppConfig.INSTANCE.maxRetries * 3600L) {

            // Return Success Result.
            return new ListenableWorker.Result.Success();
        }

        // Create Constraints - a connected network is required.
        Constraints myConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        OneTimeWorkRequest refreshWorkRequest = new OneTimeWorkRequest.Builder(RefreshDatRxWorker.class)
                .setInputData(getInputData()).setConstraints(myConstraints).build();
        WorkManager.getInstance(getApplicationContext())
                .enqueueUniqueWork("OneTimeDatRequest".concat(String.valueOf(datType)), ExistingWorkPolicy.REPLACE, refreshWorkRequest);
        AsdkLog.d("RefreshDatWorker : enqueued the OneTimeWorkRequest of RefreshDatRxWorker");

        // Return Success Result.
        return new ListenableWorker.Result.Success();
    }
}
