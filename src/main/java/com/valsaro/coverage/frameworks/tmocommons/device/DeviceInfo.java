package com.valsaro.coverage.frameworks.tmocommons.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.diagnostics.DiagnosticsPreferences;

/**
 * Device and client facts that go into every report: the app's version, the Android id and the
 * OS build. Filled by the application component (context and preferences).
 */
public class DeviceInfo {

    // Sources, not facts: the power-cycle report serializes this object with Gson.
    public transient DiagnosticsPreferences diagnosticPreferences;
    public transient Context context;

    /** Version name of this app, or "" when the package cannot be read. */
    public String getClientVersion() {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidBuildVersionCodename() {
        return Build.VERSION.CODENAME;
    }

    public String getAndroidBuildVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public int getAndroidBuildVersionSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
