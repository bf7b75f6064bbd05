/*
 * Collects the session actions of one flow together with its ReportData and turns both into one
 * flat JSON string. Callers add actions through addSessionAction and then call
 * convertToJsonString. That method copies fixed keys from the ReportData, the app config and the
 * device info, and puts each non-null action's payload into a "sessionActions" array. JSON errors
 * and concurrent-modification errors are rethrown as SDKSystemException.
 */
package com.valsaro.remmodule;

import app.rem.ReportData;

import androidx.annotation.Keep;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import device.DeviceInfo;

import errors.ExceptionFactory;

import app.net.AppConfig;

public class REMReport {

    /**
     * Public and mutable; actions keep their insertion order, and their payloads appear in the
     * JSON in that order.
     */
    public List<SessionAction> sessionActions = new ArrayList<>();
    /**
     * Left null by the no-arg constructor; convertToJsonString reads it directly, so it must be
     * set before conversion.
     */
    public ReportData transactionInfo;

    public REMReport() {
    }

    public REMReport(ReportData reportData) {
        this.transactionInfo = reportData;
    }

    /**
     * Adds a session action to the report.
     * @param sessionAction Takes the sessionActions performed during the flow.
     */
    @Keep
    public void addSessionAction(SessionAction sessionAction) throws ASDKException {
        // A null action is rejected with MISSING_INPUT rather than stored.
        if(sessionAction == null){
            throw  ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "REMSessionAction Object is null");
        }
        this.sessionActions.add(sessionAction);
    }

    /**
     * Converts the REMReport Object into a Json String and returns that json String.
     * @return Returns the String that contains the information in JSON format.
     *
     */
    @Keep
    public String convertToJsonString() throws ASDKException {
        // Object to be serialized
        JSONObject jsonObject = new JSONObject();
        // org.json's put drops a key whose value is null, so any null ReportData field is absent
        // from the output rather than written as null.
        try {
            // Fields of the Object
            jsonObject.put("networkType", transactionInfo.networkType);
            jsonObject.put("appVersion", transactionInfo.appVersion);
            jsonObject.put("componentName", "sdk");
            jsonObject.put("sdkVersion", AppConfig.INSTANCE.sdkVersion);
            jsonObject.put("platform", "android");
            jsonObject.put("deviceOSVersion", DeviceInfo.release);
            jsonObject.put("deviceModel", DeviceInfo.model);
            jsonObject.put("ssoTtlRemaining", transactionInfo.ssoTtlRemaining);
            jsonObject.put("transId", transactionInfo.transId);
            // If another thread changes sessionActions during this loop, the
            // ConcurrentModificationException is logged and rethrown as SDKSystemException, the
            // SDK's own exception type.
            try {
                JSONArray transArray = new JSONArray();
                for (SessionAction session : sessionActions) {
                    // Null entries can only get in by writing to the public list directly, and
                    // they are skipped.
                    if (session != null) {
                        transArray.put(session.payload);
                    }
                }
                jsonObject.put("sessionActions", transArray);
            }catch (ConcurrentModificationException ce){
                AsdkLog.e("RemTransaction Runtime Error - ConcurrentModificationException" + ce.getLocalizedMessage());
                throw new SDKSystemException(ce, ce.getMessage());            }
            jsonObject.put("flow", transactionInfo.flow);
            jsonObject.put("loginId",transactionInfo.loginId);
            jsonObject.put("sdkId", transactionInfo.sdkId);
            jsonObject.put("status",transactionInfo.status);
            jsonObject.put("clientId", transactionInfo.clientId);
            jsonObject.put("transStartTime", transactionInfo.transStart);
            jsonObject.put("transEndTime", transactionInfo.transEnd);
            // authParams is wrapped in a nested JSONObject so it appears as an object rather than
            // a string; when it is null the key is left out.
            jsonObject.put("authParams", transactionInfo.authParams != null ? new JSONObject(transactionInfo.authParams): null);
            jsonObject.put("systemMessage",transactionInfo.systemMessage);
            jsonObject.put("userMessage",transactionInfo.userMessage);
            jsonObject.put("appName", transactionInfo.appName);
            jsonObject.put("microServiceEnv", transactionInfo.microServiceEnv);
            jsonObject.put("flowComponent", transactionInfo.flowComponent);
            jsonObject.put("keepMeLoggedIn", transactionInfo.keepMeLoggedIn);
            jsonObject.put("isDeviceBioCapable", transactionInfo.isDeviceBioCapable);
            jsonObject.put("isDeviceBioEnrolled", transactionInfo.isDeviceBioEnrolled);
            jsonObject.put("isDeviceBioRegistered", transactionInfo.isDeviceBioRegistered);
            jsonObject.put("biometryType", transactionInfo.biometryType);
            jsonObject.put("isPushNotificationsEnabled", transactionInfo.isPushNotificationEnabled);
            jsonObject.put("failureReason", transactionInfo.failureReason);
        } catch (JSONException je) {
            // A JSONException, whether from a put or from building the nested authParams object,
            // is rethrown as SDKSystemException with the same message.
            throw new SDKSystemException(je, je.getMessage());        }
        // Convert JSONObject to JSON String
        return jsonObject.toString();
    }
}
