/*
 * Schedules a caller's RAN worker in two hops: init checks the worker class and enqueues one
 * WifiWorker that waits for an unmetered network, and doWork then enqueues the named class to run
 * on a metered network. Both hops carry the same input data, so the class name and worker name
 * under the two RAN keys travel with any extra caller data. All registrations share one unique
 * WifiWorker name, so each init replaces whichever WifiWorker is still pending.
 */
package com.valsaro.datsdk.network;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import work.WorkManagerHelper;

import errors.ExceptionFactory;

/**
 * Worker that runs on an unmetered network and then enqueues the registered RAN worker
 * for a metered network.
 */
public class WifiWorker extends Worker {
    public WifiWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * An overload that registers with no extra input data.
     */
    @Keep
    public static void init(Context context, String workerName, Class<? extends ListenableWorker> clazz) throws ASDKException {
        AsdkLog.v("initializing the register of WifiWorker class when Wifi connection is detected without params");
        init(context, workerName, clazz, null);
    }

    /**
     * Throws ASDKException for a null context, a null or empty name, a null class, or a class
     * extending neither RanWorker nor RanRxWorker. Because the television check comes before the
     * name and class checks, bad arguments pass without an error on such devices.
     */
    @Keep
    public static void init(Context context, String workerName, Class<? extends ListenableWorker> clazz, Data inputData) throws ASDKException {
        AsdkLog.v("Initializing WifiWorker's class register when Wifi connection is detected");
        // This check comes first because the context is needed for the UI mode lookup just below.
        if (context == null) {
            throw ExceptionFactory.getInstance().create(ExceptionCode.MISSING_APPLICATION_CONTEXT, "WorkerManager needs application context");
        }

        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return; // nothing is registered on TV devices
        }

        if (workerName == null || workerName.isEmpty()) {
            throw ExceptionFactory.getInstance().create(ExceptionCode.INVALID_ARGUMENTS, "Valid name must be specified");
        }

        if (clazz == null) {
            throw ExceptionFactory.getInstance().create(ExceptionCode.INVALID_ARGUMENTS, "Class must be passed as argument");
        }

        // asSubclass throws ClassCastException when clazz is not that type, and here that only
        // clears the flag; passing either of the two checks is enough.
        boolean isInstanceOfRanWorker = true;
        try {
            clazz.asSubclass(RanWorker.class);
        } catch (ClassCastException e) {
            isInstanceOfRanWorker = false;
        }

        boolean isInstanceOfRanRxWorker = true;
        try {
            clazz.asSubclass(RanRxWorker.class);
        } catch (ClassCastException e) {
            isInstanceOfRanRxWorker = false;
        }

        if (!(isInstanceOfRanWorker || isInstanceOfRanRxWorker)) {
            throw ExceptionFactory.getInstance().create(ExceptionCode.INVALID_ARGUMENTS, "Class must be child of RanWorker class of RanRxWorker class");
        }
        Data.Builder wifiWorkerBuilder = new Data.Builder();
        // Stored by binary name so that it can later be loaded with Class.forName.
        wifiWorkerBuilder.putString("RAN_CLASS_WORKER_KEY_NAME", clazz.getName());
        wifiWorkerBuilder.putString("RAN_WORKER_KEY_NAME", workerName);
        // Caller data is added after the two RAN keys, so a caller entry using either key name
        // overrides the value set above.
        if (inputData != null) {
            wifiWorkerBuilder.putAll(inputData.getKeyValueMap());
            inputData = wifiWorkerBuilder.build();
        } else {
            inputData = wifiWorkerBuilder.build();
        }

        WorkManager workManager = WorkManagerHelper.getWorkManager(context);
        Constraints.Builder configurationBuilder = new Constraints.Builder();
        configurationBuilder.setRequiredNetworkType(NetworkType.UNMETERED);
        Constraints constraints = configurationBuilder.build();
        OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(WifiWorker.class);
        workBuilder.setInputData(inputData);
        workBuilder.setConstraints(constraints);
        OneTimeWorkRequest workerRequest = workBuilder.build();

        // With REPLACE under one fixed name, registering a second worker cancels the first one's
        // pending WifiWorker, so only the latest registration survives.
        workManager.enqueueUniqueWork("WIFI_NAME", ExistingWorkPolicy.REPLACE, workerRequest);
        Objects.requireNonNull(workerRequest);
    }

    /**
     * Runs once an unmetered network is available: it loads the stored class and enqueues it under
     * the stored worker name with a metered-network constraint. It returns Failure only when the
     * class cannot be found.
     */
    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        AsdkLog.v("Wifi connection detected... ");
        Data inputData = getInputData();
        String growingWorkerClass = inputData.getString("RAN_CLASS_WORKER_KEY_NAME");
        String workerName = inputData.getString("RAN_WORKER_KEY_NAME");
        AsdkLog.v("Registering %s class with worker name: %s when LTE/RAN connection is detected", growingWorkerClass, workerName);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends ListenableWorker> workerClass = (Class<? extends ListenableWorker>) Class.forName(growingWorkerClass);
            WorkManager workManager = WorkManagerHelper.getWorkManager(getApplicationContext());
            Constraints.Builder configurationBuilder = new Constraints.Builder();
            configurationBuilder.setRequiredNetworkType(NetworkType.METERED);
            Constraints constraints = configurationBuilder.build();
            OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(workerClass);
            // Forwards this worker's whole input, so the RAN worker sees the same keys and can
            // register WifiWorker again.
            workBuilder.setInputData(inputData);
            workBuilder.setConstraints(
                    constraints);
            // Retries back off exponentially, starting from 10 seconds.
            OneTimeWorkRequest workerRequest = workBuilder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS).build();

            // The work is unique per worker name with REPLACE, so a repeated hand-off for the same
            // name replaces that worker instead of queuing a second copy.
            workManager.enqueueUniqueWork(workerName, ExistingWorkPolicy.REPLACE, workerRequest);
            Objects.requireNonNull(workerRequest);
        } catch (ClassNotFoundException e) {
            AsdkLog.e(e.getMessage());
            return new ListenableWorker.Result.Failure();
        }

        return new ListenableWorker.Result.Success();
    }
}
