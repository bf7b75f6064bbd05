/*
 * Reads and changes Wi-Fi Calling through Samsung's WFC content provider. handleData sends ON and
 * OFF to changeWiFiCallingState, which writes the register value and then re-runs diagnostics;
 * every other request goes straight to runDiagnostics. runDiagnostics queries the register_id and
 * profile_id paths and reads the first row's value column. It maps that column to a state and a
 * network preference, which it stores in fields that hasBackupPlan reads later. When the state
 * stays unreadable and the preference app is installed, the result carries that app's activity as
 * a component name.
 */
package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.resources.StringResourceIds;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WfcCheckStatus;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import java.util.Arrays;

import logging.Logger;

/**
 * {@link com.valsaro.coverage.frameworks.tmocommons.chain.ChainLink} for Samsung IMS stack
 */
public class SamsungImsStack extends AbstractBaseStack {

    /**
     * Activity class that is returned as a manual fallback when the state cannot be read.
     */
    private static final String WIFI_CALL_PACKAGE_CLS = "com.samsung.tmowfc.wfcpref.WfcPrefActivity";
    public static final String SAMSUNG_WIFI_CALL_PACKAGE_NAME = "com.samsung.tmowfc.wfcpref";
    private static final String VALUE_FIELD_NAME = "value";
    private static final String REGISTER_ID = "register_id";
    private static final String PROFILE_ID = "profile_id";

    private static final String SAMSUNG_WFC_CONTROLLER_PACKAGE = "com.samsung.tmowfc.wfccontroller";
    /**
     * Base provider URI; REGISTER_ID or PROFILE_ID is appended to form the query or update path.
     */
    private static final String SAMSUNG_WFC_PROVIDER = "content://com.samsung.tmowfc.wfcprovider/";
    /**
     * Read permission; every provider query is gated on it.
     */
    private static final String SAMSUNG_WFC_PROVIDER_PERMISSION = "com.samsung.tmowfc.wfcprovider.permission.READ_WFCPROVIDER";
    /**
     * Write permission; only the register update is gated on it.
     */
    private static final String SAMSUNG_WFC_REGISTER_PERMISSION = "com.samsung.tmowfc.wfcprovider.permission.WRITE_REGISTER";

    /**
     * Integer codes stored in the register row's value column.
     */
    private static final int WIFI_CALLING_STATUS_OFF = 0;
    private static final int WIFI_CALLING_STATUS_ON = 1;
    /**
     * Parsed when the profile row has no value; -1 matches no preference case, so it becomes
     * PREFERENCE_UNKNOWN.
     */
    private static final String ERROR_PREFERENCE = "-1";

    /**
     * Mutable state that persists across calls on this instance; runDiagnostics rewrites it and
     * hasBackupPlan reads it.
     */
    private WifiCallingResult.WifiCallingState state = WifiCallingResult.WifiCallingState.NULL;
    private static final long serialVersionUID = -2316104861218114546L;
    private String networkPreference = PREFERENCE_UNKNOWN;

    @Override
    public boolean canHandle(WiFiCallingData data) {
        boolean canCheck;
        try {
            // getPackageInfo throws NameNotFoundException when the controller package is absent,
            // which turns into false.
            getContext().getPackageManager().getPackageInfo(SAMSUNG_WFC_CONTROLLER_PACKAGE, 0);
            canCheck = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.tree.debug("Samsung WFC Controller not present on the device.");
            canCheck = false;
        }
        Logger.tree.debug("Samsung Ims can " + (canCheck ? "" : "NOT ") + "handle Wi-Fi Calling request.");
        return canCheck;
    }

    @Override
    public WifiCallingResult handleData(WiFiCallingData data) {
        Logger.tree.debug("Handling Wi-Fi Calling by Samsung stack with data: " + data);
        if (data == WiFiCallingData.ON || data == WiFiCallingData.OFF) {
            return changeWiFiCallingState(data);
        }
        return runDiagnostics();
    }

    private WifiCallingResult changeWiFiCallingState(WiFiCallingData data) {
        // getNewState gives null for anything other than ON or OFF, and in that case no write is
        // attempted.
        Boolean newState = getNewState(data);
        if (newState != null) {
            enableWiFiCalling(newState);
        }

        // Diagnostics run after the write, so the result and the state field show the provider's
        // value after the update.
        WifiCallingResult result = runDiagnostics();

        if (data == WiFiCallingData.TEST) {
            return result;
        }
        // For example, if read permission is missing, both cursors are null and state becomes
        // UNKNOWN. If the preference app is installed, the result then points at its activity.
        if (hasBackupPlan()) {
            Logger.tree.debug("Could not change Wi-Fi Calling state programatically. Activity to be started: " + WIFI_CALL_PACKAGE_CLS);
            ComponentName wifiCallActivity = new ComponentName(SAMSUNG_WIFI_CALL_PACKAGE_NAME, WIFI_CALL_PACKAGE_CLS);
            result.componentName = wifiCallActivity;

        } else {
            if (this.state != WifiCallingResult.WifiCallingState.UNKNOWN) {
                WifiCallingResult.WifiCallingState state = WifiCallingResult.WifiCallingState.NULL;
            }
        }
        return result;
    }

    private boolean hasBackupPlan() {
        return (state == WifiCallingResult.WifiCallingState.UNKNOWN || state == WifiCallingResult.WifiCallingState.NULL)
            && isWifiCallInstalled();
    }

    private void enableWiFiCalling(boolean enable) {
        Logger.tree.debug("Trying to " + (enable ? "enable" : "disable") + " Wi-Fi Calling...");
        // Without write permission the method returns quietly, and the diagnostics that follow
        // report the unchanged value.
        if (!new PermissionUtil().checkPermission(getContext(), SAMSUNG_WFC_REGISTER_PERMISSION)) {
            return;
        }
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            ContentValues cv = new ContentValues();
            // Writes 1 to enable and 0 to disable.
            cv.put(VALUE_FIELD_NAME, enable ? WIFI_CALLING_STATUS_ON : WIFI_CALLING_STATUS_OFF);
            Logger.tree.debug("Wi-Fi Calling, Putting '" + VALUE_FIELD_NAME + "' = '" +
                (enable ? WIFI_CALLING_STATUS_ON : WIFI_CALLING_STATUS_OFF) + "' to " + SAMSUNG_WFC_PROVIDER + REGISTER_ID);
            // No selection or arguments are given; the register URI path alone identifies the
            // target.
            contentResolver.update(Uri.parse(SAMSUNG_WFC_PROVIDER + REGISTER_ID), cv,
                null, null);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public WifiCallingResult.WifiCallingState isWifiCallingEnabled() {
        // Unlike runDiagnostics, this leaves the state field unchanged. A null cursor gives
        // UNKNOWN through getQueryValue.
        Cursor cursor = getSamsungWfcCursor(REGISTER_ID);
        try {
            return getWifiCallingState(cursor);
        } finally {
            if (cursor != null) {
                // Runs in finally, so the cursor is closed even after the return value has been
                // computed.
                cursor.close();
            }
        }
    }

    private WifiCallingResult runDiagnostics() {
        Logger.tree.debug("Running Wi-Fi Calling coverage (Samsung)..");
        Cursor register = getSamsungWfcCursor(REGISTER_ID);
        Cursor profile = getSamsungWfcCursor(PROFILE_ID);
        WfcCheckStatus status;
        String description;
        // Both queries must succeed; if only one returns a cursor, that cursor is still closed
        // below.
        if (register != null && profile != null) {
            Logger.tree.debug("Wi-Fi Calling column names (RegisterId): " + Arrays.toString(register.getColumnNames()));
            Logger.tree.debug("Wi-Fi Calling column count (RegisterId): " + register.getCount());
            Logger.tree.debug("Wi-Fi Calling column names (ProfileId): " + Arrays.toString(profile.getColumnNames()));
            Logger.tree.debug("Wi-Fi Calling column count (ProfileId): " + profile.getCount());
            state = getWifiCallingState(register);
            networkPreference = getNetworkPreference(profile);
            boolean hasPreference = !TextUtils.isEmpty(networkPreference);
            // The three outcomes map to status as OFF to SUCCESS, ON to WARNING, and UNKNOWN to
            // FAILURE.
            if (state == WifiCallingResult.WifiCallingState.OFF) {
                status = WfcCheckStatus.SUCCESS;
                description = getString(StringResourceIds.wfc_state_is_turned_on);
            } else if (state == WifiCallingResult.WifiCallingState.ON) {
                status = WfcCheckStatus.WARNING;
                description = getString(StringResourceIds.wfc_state_was_turned_on);
            } else {
                status = WfcCheckStatus.FAILURE;
                description = getString(StringResourceIds.wfc_state_description);
            }
            // The description from the branch above is replaced in two cases: when the state is
            // known but no preference was found, and always when the state is UNKNOWN.
            if (state == WifiCallingResult.WifiCallingState.ON || state == WifiCallingResult.WifiCallingState.OFF) {
                if (!hasPreference) {
                    description = getString(StringResourceIds.wfc_preference_unretrievable, StringResourceIds.query_ims_provider_samsung);
                }
            } else {

                description = getString(StringResourceIds.wfc_state_unretrievable, StringResourceIds.query_ims_provider_samsung);
            }
        } else {
            // Permission is checked again here so the message can tell a denied permission apart
            // from a failed query; networkPreference keeps its previous value.
            state = WifiCallingResult.WifiCallingState.UNKNOWN;
            status = WfcCheckStatus.FAILURE;
            description = getString(hasProperSystemPermission()
                ? StringResourceIds.cannot_query_provider
                : StringResourceIds.cannot_query_provider_no_permission,
                StringResourceIds.query_ims_provider_samsung);
        }

        // Cursors are closed before the result is built, and the result uses only the copied field
        // values.
        if (profile != null) {
            profile.close();
        }

        if (register != null) {
            register.close();
        }
        Logger.tree.debug("Wi-Fi Calling State (Samsung): " + state.name());
        Logger.tree.debug("Wi-Fi Calling Network Preference (Samsung): " + networkPreference);
        if (status != WfcCheckStatus.SUCCESS) {
            Logger.tree.debug("Wi-Fi Calling Reason (Samsung): " + description);
        }
        return new WifiCallingResult(status, state, networkPreference, description);
    }

    private WifiCallingResult.WifiCallingState getWifiCallingState(Cursor cursor) {
        // For example, "1" gives ON, "0" gives OFF, "5" gives UNKNOWN, and a null or empty value
        // gives UNKNOWN.
        String queryValue = getQueryValue(cursor);
        Logger.tree.debug("Wi-Fi Calling state (0 - OFF, 1 - ON, else - UNKNOWN): " + queryValue);
        if (!TextUtils.isEmpty(queryValue)) {
            int value = Integer.parseInt(queryValue);
            if (value == WIFI_CALLING_STATUS_ON) {
                return WifiCallingResult.WifiCallingState.ON;
            } else if (value == WIFI_CALLING_STATUS_OFF) {
                return WifiCallingResult.WifiCallingState.OFF;
            }
        }
        return WifiCallingResult.WifiCallingState.UNKNOWN;
    }

    private String getNetworkPreference(Cursor cursor) {
        // For example, a missing value becomes "-1" and falls to the default case; "2" gives
        // PREFERENCE_WIFI_ONLY. The Integer is unboxed for the switch.
        Integer value = getPreference(cursor);
        Logger.tree.debug("Wi-Fi Calling preference (0 - WiFi, 1 - Cell, 2 - WiFi Only, else - no preference: " + value);
        switch (value) {
            case 0:
                return PREFERENCE_WIFI;

            case 1:
                return PREFERENCE_CELLULAR;

            case 2:
                return PREFERENCE_WIFI_ONLY;

            default:
                return PREFERENCE_UNKNOWN;
        }
    }

    private Integer getPreference(Cursor cursor) {
        String value = getQueryValue(cursor);
        return Integer.valueOf(value == null ? ERROR_PREFERENCE : value);
    }

    @Nullable
    private String getQueryValue(Cursor cursor) {
        int columnIndex;
        try {
            // A null cursor throws here and is caught, giving null; a missing value column does
            // the same. An empty cursor also gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            columnIndex = cursor.getColumnIndexOrThrow(VALUE_FIELD_NAME);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
        // Only the first row's value column is read, as a string.
        return cursor.getString(columnIndex);
    }

    private Cursor getSamsungWfcCursor(String path) {
        // Without read permission no query is attempted, and callers treat the null like a failed
        // query.
        if (!hasProperSystemPermission()) {
            return null;
        }
        try {
            ContentResolver contentResolver = getContext().getContentResolver();
            // The null projection, selection and sort order request every column and row, in the
            // provider's default order.
            return contentResolver.query(Uri.parse(SAMSUNG_WFC_PROVIDER + path),
                null,
                null,
                null,
                null);

        } catch (Exception e) {
        }
        // Reached after an exception, which is discarded, so any query failure gives a null
        // cursor.
        return null;
    }

    private boolean hasProperSystemPermission() {
        return new PermissionUtil().checkPermission(getContext(), SAMSUNG_WFC_PROVIDER_PERMISSION);
    }

    private boolean isWifiCallInstalled() {
        try {
            // Same presence check as canHandle, but for the preference app that hasBackupPlan
            // requires.
            getContext().getPackageManager().getPackageInfo(SAMSUNG_WIFI_CALL_PACKAGE_NAME,
                0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
