package com.valsaro.pr.analyticssdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.DeviceInfo;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.ScreenResolution;
import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent.SoftwareInformation;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class to perform various utility tasks
 */
public final class Utils {

    /**
     * Get some device specific information
     *
     * @return DeviceInfo Equipment Device Information
     */
    public static DeviceInfo getDeviceInfo() {
        // Depends on the SDK context having been set before this is called.
        DisplayInfo display = new DisplayInfo(TmoAnalyticsSdk.getContext());
        return new DeviceInfo()
                .withGeneratingApplication(new SoftwareInfo()
                        .withComponentId(SoftwareInformation.getInstance().getComponentId())
                        .withComponentVersion(SoftwareInformation.getInstance().getComponentVersion())
                )
                .withOsVersion(Build.VERSION.RELEASE)
                .withOem(Build.MANUFACTURER)
                .withModel(Build.MODEL)
                .withOs("Android")
                .withOemId(Build.MODEL)
                .withStorage("Default Storage")
                .withScreenSize(display.getScreenResolution())
                .withOsLanguage(Locale.getDefault().getDisplayLanguage())
                .withScreenResolution(new ScreenResolution()
                        .withWidth(display.getScreenWidth())
                        .withHeight(display.getScreenHeight()));
    }

    /**
     * Report a failed conversion to the current event
     *
     * @param message String
     * @param cause   String
     * @return a single space
     */
    public static String throwErrorForToString(String message, String cause) {
        // Records the failure on the current event and returns one space in place of the converted
        // string.
        CurrentEvent.getInstance().sortEvent(message + " : " + cause);
        return " ";
    }

    /**
     * Convert a time in milliseconds to a Date
     *
     * @param time long
     * @return time Date, or null for a negative time
     */
    public static Date date(long time) {
        // Negative times give null, so callers have to handle a missing date.
        if (time < 0) return null;
        final Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return date.getTime();
    }

    /**
     * Get the device package information
     *
     * @param application Context
     * @return packageInfo PackageInfo
     */
    public static PackageInfo getPackageInfo(final Context application) {
        final PackageManager packageManager = application.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            // If the package is not found, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Get density information for activity on the system
     *
     * @param activity Activity
     * @return metrics DisplayMetrics
     */
    public static DisplayMetrics getScreenDensityWidth(final Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Perform a runtime check to see if the permission has been granted.
     */
    public static boolean hasPermission(final Context application, String permission) {
        // This checks the calling process or the app itself, so it can differ from the check
        // below.
        return application.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the permission is granted
     *
     * @param application Context
     * @param permission  String
     * @return true/false true if granted otherwise false
     */
    public static boolean hasPermissionsGranted(final Context application, final String permission) {
        // Counts anything other than PERMISSION_DENIED as granted.
        return ContextCompat.checkSelfPermission(application, permission) != PackageManager.PERMISSION_DENIED;
    }


}
