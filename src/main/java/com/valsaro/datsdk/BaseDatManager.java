/*
 * Obtains a DAT token for the device, reusing a stored unexpired one, otherwise getting a new one
 * and, when no server public key is stored yet, registering first. The constructor checks the
 * client settings, writes them into the shared AppConfig.INSTANCE and prepares storage, the
 * network clock and keys. fetchDat then gates on the clock reply and phone-state permission, picks
 * one of three paths from what storage holds, and wraps the token with the recorded API sessions
 * in a DatResult. Subclasses set the token type and storage key, registration is retried through
 * DatRetryFunction, and a no-network failure is handed to a background worker.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.content.IntentFilter;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;


import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.datsdk.worker.NoNetworkDatWorker;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.KeyAgentImpl;

import app.net.AppConfig;

import dat.DatStorage;
import dat.DatUtils;

import errors.ExceptionFactory;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Pair;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import app.rem.RemReporter;
import app.rem.ReportData;

import app.dat2.DatResult;

import app.dat.DatFunction;


import work.WorkManagerHelper;

public abstract class BaseDatManager {
    /**
     * Shared by every manager and by DatRetryFunction: fetchDat resets it to 0 before choosing a
     * path, and each registration failure increments it, so registration is retried at most once
     * per fetchDat call.
     */
    public static int retryCount = 0;
    /**
     * Static, so the SIM state receiver is registered at most once per process, by the first
     * manager built with a matching client id.
     */
    public static SimChangedReceiver simReceiver = null;

    public Context context;
    public NetworkTime ntpClock;
    public EnvironmentSdkAgent environment;
    public DatStorage storage;
    /**
     * API session records appended by the response mappers during a fetch; fetchDat copies them
     * into the DatResult and then empties the list.
     */
    public List<SessionAction> sessions;
    /**
     * I/O scheduler that receives the clock reply in fetchDat and runs the retry delay in
     * DatRetryFunction.
     */
    public Scheduler observeScheduler;
    /**
     * Backed by its own single-thread executor; token responses are observed on it and
     * registration's follow-up token call is subscribed on it.
     */
    public Scheduler singleThreadScheduler;

    public BaseDatManager(Context context, String environment, String clientId, String clientTransactionId) throws ASDKException {
        observeScheduler = Schedulers.io();
        singleThreadScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

        // Each argument must be present and non-empty; the first missing one ends construction
        // with a NULL_VALUE SDK exception before AppConfig or any static field is written.
        if (context == null) {
            throw ExceptionFactory.getInstance().createSdkException(ExceptionCode.NULL_VALUE, "Context is missing");
        }
        if (environment == null || environment.isEmpty()) {
            throw ExceptionFactory.getInstance().createSdkException(ExceptionCode.NULL_VALUE, "Environment is missing");
        }
        if (clientId == null || clientId.isEmpty()) {
            throw ExceptionFactory.getInstance().createSdkException(ExceptionCode.NULL_VALUE, "Client id is missing");
        }
        if (clientTransactionId == null || clientTransactionId.isEmpty()) {
            throw ExceptionFactory.getInstance().createSdkException(ExceptionCode.NULL_VALUE, "Transaction id is missing");
        }


        this.context = context;
        this.sessions = new ArrayList<>();

        // AppConfig.INSTANCE is shared, so a later constructor call replaces these values for
        // every manager; baseUrl holds the client id and apiKey the transaction id, and fetchDat
        // and the request builders read them from here.
        AppConfig config = AppConfig.INSTANCE;
        config.environment = environment;
        config.baseUrl = clientId;
        config.apiKey = clientTransactionId;

        storage = DatStorage.getInstance(context);
        ntpClock = NetworkTime.getInstance(context);
        KeyAgentImpl.getInstance().getKeyPair(context);
        this.environment = EnvironmentSdkImpl.INSTANCE;
        NetH.INSTANCE.init(this.context, false);

        // Only some clients listen for SIM state changes
        if (simReceiver == null && (config.baseUrl.equals("CLIENT_ID_PLACEHOLDER_1")
                || config.baseUrl.equals("CLIENT_ID_PLACEHOLDER_2")
                || config.baseUrl.equals("CLIENT_ID_PLACEHOLDER_3"))) {
            simReceiver = new SimChangedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.SIM_STATE_CHANGED");
            this.context.registerReceiver(simReceiver, filter);
        }
    }

    /**
     * Emits the token together with the API sessions recorded while getting it. A flow report
     * named dat_token is started here and marked success only when a token arrives; doOnError does
     * not swallow errors, so they still reach the subscriber.
     */
    public final Observable<DatResult> fetchDat() {
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", AppConfig.INSTANCE.baseUrl);
        ReportData reportData = RemReporter.newReportData("dat_token");
        reportData.authParams = params;
        reportData.flowComponent = "dat";
        RemReporter.startFlowReport(context, "dat_token", reportData);
        // The clock reply acts only as a gate here: its exception is checked, but its time is not
        // read by this chain.
        return ntpClock.getTime()
                .observeOn(observeScheduler)
                .doOnNext(timeInfo -> {
                    // The chain continues only when READ_PHONE_STATE is granted and the clock
                    // reply carries no NoNetworkException, and then the line number is saved; any
                    // other case throws a NO_NETWORK exception, which ends the chain.
                    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                        Exception exception = timeInfo.exception;
                        if (exception == null || !(exception instanceof NoNetworkException)) {
                            storage.putString("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(context));
                            return;
                        }
                    }
                    throw ExceptionFactory.getInstance().createException(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                })
                .map(timeInfo -> {
                    // Example: no stored token and a stored server key gives DAT_CALL; neither
                    // stored gives DAT_REGISTER; a stored token that DatUtils reports as expired
                    // gives DAT_CALL without looking at the server key.
                    String dat = storage.getString(getTokenKey());
                    if (dat != null && !dat.isEmpty()) {
                        if (DatUtils.isExpired(dat)) {
                            AsdkLog.d("Existing DAT expired");
                        } else {
                            AsdkLog.d("Returns existing DAT");
                            return Pair.create(DatStatus.EXIST, dat);
                        }
                    } else {
                        String serverKey = storage.getString("com.valsaro.datsdk_server_pub_key");
                        if (serverKey == null || serverKey.isEmpty()) {
                            return Pair.create(DatStatus.DAT_REGISTER, "");
                        }
                    }
                    return Pair.create(DatStatus.DAT_CALL, "");
                })
                .flatMap(pair -> {
                    Observable<String> datTokenObservable = null;
                    // Reset before every path so each fetch gets its own single registration retry
                    // in DatRetryFunction.
                    retryCount = 0;
                    switch (pair.first) {
                        case EXIST:
                            datTokenObservable = Observable.just(pair.second);
                            break;

                        case DAT_CALL:
                            datTokenObservable = fetchDatToken();
                            break;

                        case DAT_REGISTER:
                            datTokenObservable = registerDat();
                            break;

                        default:
                            break;
                    }
                    return datTokenObservable;
                })
                .map(tokenValue -> {
                    String datToken = tokenValue;
                    RemReporter.getReportData("dat_token").status = "success";
                    RemReporter.sendReportForFlow(context, datToken, "dat_token");
                    // The sessions are copied before the shared list is cleared, so the result
                    // keeps them while the next fetch starts from an empty list.
                    DatResult entity = new DatResult(datToken, new ArrayList<>(sessions));
                    sessions.clear();
                    return entity;
                })
                .doOnError(error -> {
                    // Without network the request is handed to a worker that waits for connectivity
                    if (error instanceof NoNetworkException) {
                        // Runs only for a NoNetworkException; the current AppConfig values and the
                        // token type become the worker's input data.
                        Context context = BaseDatManager.this.context;
                        AppConfig config = AppConfig.INSTANCE;
                        String env = config.environment;
                        String clientId = config.baseUrl;
                        String transId = config.apiKey;
                        int datType = BaseDatManager.this.getTokenType();

                        Map<String, Object> map = new HashMap<>();
                        map.put("ENVIRONMENT", env);
                        map.put("CLIENT_ID", clientId);
                        map.put("TRANS_ID", transId);
                        map.put("DAT_TYPE", datType);
                        Data inputData = new Data.Builder().putAll(map).build();

                        final WorkManager workManager = WorkManagerHelper.getWorkManager(context);
                        Constraints.Builder constraintsBuilder = new Constraints.Builder();
                        // Token type 1 waits for any connected network; every other type waits for
                        // a metered one.
                        constraintsBuilder.setRequiredNetworkType(datType == 1 ? NetworkType.CONNECTED : NetworkType.METERED);

                        Constraints constraints = constraintsBuilder.build();
                        final OneTimeWorkRequest.Builder datRequestBuilder = new OneTimeWorkRequest.Builder(NoNetworkDatWorker.class);
                        datRequestBuilder.setInputData(inputData);
                        datRequestBuilder.setConstraints(constraints);
                        final OneTimeWorkRequest datRequest = datRequestBuilder.build();

                        // The unique name depends on the token type, and REPLACE cancels any
                        // pending worker of that name, so repeated offline fetches leave at most
                        // one queued request per type.
                        workManager.enqueueUniqueWork(DatUtils.getDatTypeName(datType) + "NoNetworkDatWorker", ExistingWorkPolicy.REPLACE, datRequest);
                    }
                });
    }

    /**
     * This method registers the device with DAT and stores the server public key.
     *
     * @return observable instance.
     */
    public final Observable<String> registerDat() {
        // One session data object is shared by the request step, which records route and start
        // time, and the response step, which records end time and status.
        SessionAction.SessionActionData sessionAction = new SessionAction.SessionActionData();
        // basic is used directly, so on success the chain continues into fetchDatToken; any error,
        // including one from that token call, goes to DatRetryFunction.
        return ntpClock.getTime().map(new DatRequestPreparer(this, sessionAction))
                .flatMap(new DatResponseMapper(this, sessionAction, 0)::basic)
                .onErrorResumeNext(new DatRetryFunction(this));
    }

    /**
     * This method fetches new DAT token to device.
     *
     * @return observable instance.
     */
    public Observable<String> fetchDatToken() {
        // New session data for each call; the tag is DatUtils' name for this manager's token type
        // and appears in logs.
        SessionAction.SessionActionData sessionAction = new SessionAction.SessionActionData();
        String tag = DatUtils.getDatTypeName(getTokenType());
        AsdkLog.d("Attempt to fetch new %s token", tag);
        // The response is observed on the single-thread scheduler, and any error is handed to
        // DatFunction.
        return ntpClock.getTime().map(new ReportRequestMapper(this, sessionAction, 0))
                .flatMap(new DatTokenResponseMapper(this, tag, sessionAction))
                .observeOn(singleThreadScheduler)
                .onErrorResumeNext((Function) new DatFunction(this, 2));
    }

    /**
     * get stored DAT if exists.
     */
    public final String getStoredDat() throws ASDKException {
        // Returns the stored token as is, without the expiry check that fetchDat applies.
        return storage.getString(getTokenKey());
    }

    /**
     * Type number used for the worker's network constraint and unique name and for the
     * registration request; DatTokenManager returns 1 and EnrichedDatManager 2.
     */
    public abstract int getTokenType();

    /**
     * Storage key of the token: fetchDat reads it and DatTokenResponseMapper writes it, so each
     * subclass keeps its own token.
     */
    public abstract String getTokenKey();

}
