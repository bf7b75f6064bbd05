/*
 * Reads the device's automatic time and automatic time zone flags from Settings.Global and reports
 * whether either one is off. isAutoDateTimeDisabled combines the two checks, and all three methods
 * are static synchronized, so they share the class lock.
 */
package app.ntp;

import android.content.Context;
import android.provider.Settings;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import errors.ExceptionFactory;

public final class AutoDateTimeSettings {

    public static synchronized boolean isAutoDateTimeDisabled(Context context)
            throws ASDKException {
        ExceptionFactory exceptionFactory = ExceptionFactory.getInstance();
        if (context == null) {
            throw exceptionFactory.create(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Context is required");
        }

        // This log call evaluates both settings itself, so each one is read again by the checks
        // below.
        AsdkLog.v("isAutoDateTimeSettingsDisabled( autoSetting: %s autoTimeZone: %s return %s",
                isAutoTimeDisabled(context) ? "disabled" : "enabled",
                isAutoTimeZoneDisabled(context) ? "disabled" : "enabled",
                !isAutoTimeDisabled(context) && !isAutoTimeZoneDisabled(context) ? "false" : "true");

        // Automatic time being off is enough to return true; the time zone flag is read only when
        // automatic time is on.
        if (isAutoTimeDisabled(context)) {
            return true;
        }
        return isAutoTimeZoneDisabled(context);
    }

    public static synchronized boolean isAutoTimeDisabled(Context context) throws ASDKException {
        ExceptionFactory exceptionFactory = ExceptionFactory.getInstance();
        if (context == null) {
            throw exceptionFactory.create(ExceptionCode.MISSING_APPLICATION_CONTEXT, "Context is required");
        } else {
            AsdkLog.v("isAutoTimeSettingsDisabled()");
            // -1 is the default when the key is absent, so only a stored 1 counts as enabled, and
            // a missing key reports disabled.
            return Settings.Global.getInt(context.getContentResolver(), "auto_time", -1) != 1;
        }
    }

    public static synchronized boolean isAutoTimeZoneDisabled(Context context)
            throws ASDKException {
        ExceptionFactory.getInstance();
        AsdkLog.v("isAutoTimeZoneSettingsDisabled()");
        return Settings.Global.getInt(context.getContentResolver(), "auto_time_zone", -1) != 1;
    }

}
