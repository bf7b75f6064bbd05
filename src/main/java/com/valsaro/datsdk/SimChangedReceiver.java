/*
 * Reacts to SIM state broadcasts by emptying stored tokens when the phone number on the device no
 * longer matches the saved one. After the action and phone-state permission checks, the current
 * SIM state is compared with the state kept in DatStorage. Only a change to absent or ready goes
 * on: the new state is saved, then the saved and current numbers are compared. On a mismatch the
 * device id is saved and four token entries are overwritten, with old values logged only through
 * redact.
 */
package com.valsaro.datsdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.net.AppConfig;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import dat.DatStorage;
import dat.DatUtils;

/**
 * Clears the stored DAT tokens when the SIM state changes and the device MSISDN differs from the stored one.
 */

public final class SimChangedReceiver extends BroadcastReceiver {

    @Override public final void onReceive(Context context, Intent intent) {
        AsdkLog.d("SimChangedReceiver --> %s", "SIM state changed");
        String action = intent.getAction();
        // The action is compared ignoring case, and a null action is skipped without touching
        // storage.
        if (action != null && action.equalsIgnoreCase("android.intent.action.SIM_STATE_CHANGED")) {
            try {
                DatStorage datStorage = DatStorage.getInstance(context);
                // A result of 0 is PackageManager.PERMISSION_GRANTED; without the permission the
                // method ends quietly and stores nothing.
                if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE,
                        context.getPackageName()) == 0) {
                    TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (null != tManager) {
                        int simState = tManager.getSimState();
                        AsdkLog.v("SimChangedReceiver - sim state %d", simState);

                        // Only a real change into SIM_STATE_ABSENT or SIM_STATE_READY is acted on,
                        // and other states are neither saved nor compared. For example, stored
                        // READY, then PIN_REQUIRED (ignored), then READY again finds no change and
                        // does nothing.
                        if (simState != datStorage.getInt("com.valsaro.datsdk_sim_state") &&
                                (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_READY)) {
                            // The state is saved before the number check, so an unchanged number
                            // still records it and the next identical broadcast is ignored.
                            datStorage.putInt("com.valsaro.datsdk_sim_state", simState);
                            String storedMSISDN = datStorage.getString("com.valsaro.datsdk_sim_msisdn");
                            AsdkLog.v("SimChangedReceiver - MSISDN stored in preferences: %s", storedMSISDN);
                            String msisdn = DatUtils.getLine1Number(context);
                            String deviceId = DatUtils.getDeviceId(context);
                            AsdkLog.v("SimChangedReceiver - MSISDN currently found on device: %s", msisdn);
                            final AppConfig appConfig = AppConfig.INSTANCE;
                            DatSdkAgentImpl.getInstance(context,
                                    appConfig.environment, appConfig.baseUrl, appConfig.apiKey);
                            // Same number, ignoring case: tokens are kept and only the state
                            // update remains.
                            if (storedMSISDN.equalsIgnoreCase(msisdn)) {
                                return;
                            }
                            AsdkLog.v("SimChangedReceiver - %s", "Clear DAT token");
                            String oldDat = datStorage.getString("com.valsaro.datsdk_dat_token");
                            String oldEdat = datStorage.getString("com.valsaro.datsdk_EnrichedToken");
                            String oldAka = datStorage.getString(DatStorage.akaTokenKey(appConfig.baseUrl));
                            AsdkLog.v("SimChangedReceiver - Previous DAT %s", redact(oldDat));
                            AsdkLog.v("SimChangedReceiver - Previous EDAT %s", redact(oldEdat));
                            AsdkLog.v("SimChangedReceiver - Aka token %s", redact(oldAka));
                            datStorage.putString("com.valsaro.datsdk_device_id", deviceId);
                            // Tokens are cleared by writing empty strings rather than removing the
                            // keys.
                            datStorage.putString("com.valsaro.datsdk_dat_token", "");
                            datStorage.putString("com.valsaro.datsdk_EnrichedToken", "");
                            datStorage.putString(DatStorage.datTokenKey(appConfig.baseUrl), "");
                            datStorage.putString(DatStorage.akaTokenKey(appConfig.baseUrl), "");
                        }
                    }
                }
            } catch (ASDKException e) {
                // An ASDKException from the storage calls ends handling with a log line; values
                // already written stay written.
                AsdkLog.e("SimChangedReceiver error in opening exception %s", e.getMessage());
            }
        }
    }

    // Tokens are never written to the log in clear text
    private static String redact(String value) {
        // Null and empty values pass through unchanged, so the log still shows whether a token
        // existed.
        return value == null || value.isEmpty() ? value : "<redacted>";
    }
}
