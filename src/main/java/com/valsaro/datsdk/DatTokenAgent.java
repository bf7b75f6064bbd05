/*
 * Token manager for DAT type 3 tokens that obtains them through an AKA carrier token exchange.
 * fetchDatToken opens a dat_token flow report, waits for NTP time, and lets
 * CachedTokenOrFetchMapper either reuse the stored AKA token or fetch new carrier tokens before
 * calling requestAkaToken. requestAkaToken posts a JSON body with device, biometric and
 * notification data to the V3 or V4 route, and its handlers add session actions to the shared
 * sessions list. The final map turns the returned string into a DatResult carrying a snapshot of
 * those sessions and then empties the list.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.google.gson.Gson;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceInfo2;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.RsaKeyPairHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import jaltevia.JalteViaInfo;
import jaltevia.TelephonyUtils;
import app.net.AppConfig;
import dat.DatStorage;
import app.dat.DatFunction;
import errors.ExceptionFactory;
import app.rem.RemReporter;
import app.rem.ReportData;
import app.dat2.DatResult;

public final class DatTokenAgent extends BaseDatManager {

    public DatTokenAgent(Context context2, String apiKey, String baseUrl, String localClientId) throws ASDKException {
        super(context2, apiKey, baseUrl, localClientId);
    }

    @Override
    public final String getTokenKey() {
        // Stored DAT tokens are keyed by the configured base URL, built with the same key function
        // parseDeviceDetails uses.
        String datTokenKey = DatStorage.datTokenKey(AppConfig.INSTANCE.baseUrl);
        return datTokenKey;
    }

    @Override
    public final int getTokenType() {
        // ReportRequestMapper sends this value as dat_type in the DAT token request.
        return 3;
    }

    public final Observable<DatResult> fetchDatToken(boolean forceRefresh) {
        // Read once per fetch; it picks V4 multi-carrier handling both in storage and in the
        // request.
        boolean isMultiCarrier = AppConfig.INSTANCE.isServiceEnabled(ConfigService.MULTI_CARRIER_TOKEN);
        Map<String, String> map = new HashMap<>();
        map.put("client_id", AppConfig.INSTANCE.baseUrl);
        ReportData reportData = RemReporter.newReportData("dat_token");
        reportData.authParams = map;
        reportData.flowComponent = "dat";
        // The report is started here because the success map below looks it up by the same
        // dat_token name and sets its status.
        RemReporter.startFlowReport(context, "dat_token", reportData);
        return ntpClock.getTime().flatMap(new CachedTokenOrFetchMapper(this, forceRefresh, isMultiCarrier)).map(new Function<String, DatResult>() {

            @Override
            public final DatResult apply(String str) throws ASDKException {
                ReportData sessionReportRequest = RemReporter.getReportData("dat_token");
                sessionReportRequest.status = "success";
                RemReporter.sendReportForFlow(DatTokenAgent.this.context, str, "dat_token");
                // The sessions are copied before clear(), so the result keeps its actions while
                // the shared list is emptied for the next fetch.
                DatResult datResult = new DatResult(str, new ArrayList(DatTokenAgent.this.sessions));
                DatTokenAgent.this.sessions.clear();
                return datResult;
            }
        });
    }

    public final Observable<String> requestAkaToken(final boolean useV4) throws ASDKException {
        final SessionAction.SessionActionData callSessionActionBuilder = new SessionAction.SessionActionData();
        // V4 reads the JSON carrier token list, V3 the single token under the base URL key; a
        // stored empty string fails with MISSING_INPUT.
        String akaToken = storage.getString(useV4 ? "com.valsaro.datsdk_aka_token_info_list" : DatStorage.akaTokenKey(AppConfig.INSTANCE.baseUrl));
        if (akaToken.length() == 0) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "akaToken is empty");
        }
        String baseUrl = environment.getEnvironmentConfig(AppConfig.INSTANCE.environment, useV4 ? "API_DAT_AKA_TOKEN_V4" : "API_DAT_AKA_TOKEN_V3");
        callSessionActionBuilder.putString("apiRoute", baseUrl);
        callSessionActionBuilder.putString("apiProvider", "dat");
        // Start time comes from the cached NTP time; the success or error handler adds the
        // matching end time.
        callSessionActionBuilder.putTime("apiStartTime", ntpClock.getCachedTime());
        JSONObject datRequest = new JSONObject();
        // Built before the JSON body, so its ILLEGAL_STATE failure is thrown outside the
        // JSONException handler.
        JSONObject deviceAttributes = buildDeviceAttributes();
        try {
            datRequest.put("trans_id", AppConfig.INSTANCE.apiKey);
            JSONObject iamJsonObject = new JSONObject();
            iamJsonObject.put("client_id", AppConfig.INSTANCE.baseUrl);
            datRequest.put("iam", iamJsonObject);
            if (useV4) {
                // The stored list is converted into the carrier_token_info element; in V3 the
                // single token is sent as carrier_token.
                datRequest.put("carrier_token_info", JalteViaInfo.toCarrierTokenInfo(storage.getString("com.valsaro.datsdk_aka_token_info_list")));
            } else {
                datRequest.put("carrier_token", storage.getString(DatStorage.akaTokenKey(AppConfig.INSTANCE.baseUrl)));
            }
            datRequest.put("FCM_ID", (Object) null);
            datRequest.put("device", DeviceInfo2.getDeviceInfo(context));
            datRequest.put("Device_Attributes", deviceAttributes);
            datRequest.put("isDeviceBioEnrolled", String.valueOf(BasUtils.hasEnrolledBiometric(context)));
            datRequest.put("isDeviceBioCapable", String.valueOf(BasUtils.isBiometricAuthAvailable(context)));
            // Always the string false here, whatever the device state.
            datRequest.put("isDeviceBioRegistered", String.valueOf(false));
            datRequest.put("isPushNotificationsEnabled", String.valueOf(DeviceInfo2.areNotificationsEnabled(context)));
        } catch (JSONException ex) {
            AsdkLog.e(ex);
            // Any JSON failure is rethrown as an SDKSystemException before a network call is made.
            throw new SDKSystemException(ex, ex.getMessage());
        }
        NetworkCallable callable = new NetworkCallable<>();
        callable.setName(useV4 ? "DatV4" : "DatV3");
        NetworkCallable urlCallable = callable.applyUrl(baseUrl);
        Observable responses = urlCallable.applyPayload(datRequest.toString()).asObservable().cast(Response.class);
        // DatFunction's output is cast to String, the type both session handlers and
        // fetchDatToken's map expect.
        Observable<String> deviceDetails = responses.map(new DatFunction(this, 1)).cast(String.class);
        // Record the call's outcome in the session actions
        return deviceDetails.doOnNext(new SessionActionSuccessHandler(callSessionActionBuilder, this, 1))
                .doOnError(new SessionActionErrorHandler(callSessionActionBuilder, this, 1));
    }

    /**
     * Collects telephony identifiers and the PoP signing public key. A SecurityException on any
     * identifier is logged and that identifier is left out; other failures while filling the
     * object become ILLEGAL_STATE.
     */
    public final JSONObject buildDeviceAttributes() throws ASDKException {
        String msisdn = null;
        String imsi;
        String imei;
        try {
            imsi = TelephonyUtils.getImsi(context);
        } catch (SecurityException ex) {
            AsdkLog.e(ex, "Using empty values for imsi");
            imsi = null;
        }
        try {
            imei = TelephonyUtils.getImei(context);
        } catch (SecurityException ex2) {
            AsdkLog.e(ex2, "Using empty values for imei");
            imei = null;
        }
        try {
            // With the hardcoded flag set, the msisdn is the empty string, which unlike an empty
            // imei or imsi is still sent as msisdn: "".
            msisdn = storage.getBoolean("com.valsaro.datsdk_use_hardcoded_msisdn") ? "" : TelephonyUtils.getLine1Number(context);
        } catch (SecurityException ex3) {
            AsdkLog.e(ex3, "Using empty values for msisdn");
        }
        JSONObject attributes = new JSONObject();
        try {
            if (msisdn != null) {
                attributes.put("msisdn", msisdn);
            }
            if (imsi == null) {
                AsdkLog.d("telephonyManager.getSubscriberId null, sending hardcoded: ");
                imsi = "";
            }
            if (imei == null) {
                AsdkLog.d("telephonyManager.getDeviceId null, sending hardcoded: ");
                imei = "";
            }
            // Empty values are omitted, so a null imei and an empty one give the same object.
            if (!imei.equals("")) {
                attributes.put("imei", imei);
            }
            if (!imsi.equals("")) {
                attributes.put("imsi", imsi);
            }
            // The PoP key is sent as PEM; a failure to read or encode it ends in ILLEGAL_STATE.
            attributes.put("Pop_Signing_Key", CryptoUtils.toPublicKeyPem(RsaKeyPairHelper.getInstance().getPublicKey(context)));
            return attributes;
        } catch (Exception e) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.ILLEGAL_STATE, "can't build deviceAttributes element, " + e);
        }
    }

    /**
     * Returns the Device_Details string and stores it under the DAT token key for clientId, an
     * empty string when the response has no such field, or null when parsing or storing fails.
     */
    public final String parseDeviceDetails(String response, String clientId) {
        String deviceDetailString;
        try {
            JSONObject obj = new JSONObject(response);
            deviceDetailString = "";
            if (obj.has("Device_Details")) {
                deviceDetailString = obj.getString("Device_Details");
                storage.putString(DatStorage.datTokenKey(clientId), deviceDetailString);
            }
        } catch (Exception e) {
            AsdkLog.e("Got Error Parsing DAT Device Details");
            deviceDetailString = null;
        }
        return deviceDetailString;
    }
}
