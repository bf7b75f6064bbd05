package util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Argument checks plus small helpers on packages, platform levels and values.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Throws when the expression is true.
     */
    public static void checkFalse(boolean expression, String message) {
        if (expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * The constant named by value, or the fallback for a null or unknown name.
     */
    public static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    public static boolean isValidPercent(int value) {
        return value >= 0 && value <= 100;
    }

    /**
     * part as a whole percentage of total; 0 when total is 0.
     */
    public static int percentage(long part, long total) {
        return total == 0 ? 0 : (int) (part * 100 / total);
    }

    public static String toDisplayString(Object value) {
        return String.valueOf(value);
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * TelephonyManager.getServiceState exists from Android O.
     */
    public static boolean supportsServiceState() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING exists from Android P.
     */
    public static boolean supportsNetworkCapabilities() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The hidden PackageManager.getPackageSizeInfo is blocked from Android O.
     */
    public static boolean isRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * The hidden ServiceState.getNrStatus cannot be reached by reflection from Android R.
     */
    public static boolean isNrStatusRestricted() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    @SuppressWarnings("deprecation")
    public static String readImei(Context context, TelephonyManager telephonyManager) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? telephonyManager.getImei() : telephonyManager.getDeviceId();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * The "voicecall_type" system setting: 0 VoLTE on, 1 off, -1 when absent.
     */
    public static int getVoiceCallType(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "voicecall_type", -1);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return applicationInfo(context, packageName) != null;
    }

    /**
     * The label of an installed package, or the package name when it is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        return info == null ? packageName : context.getPackageManager().getApplicationLabel(info).toString();
    }

    public static boolean isDebuggable(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Whether the package is a system app, which the hidden platform APIs require.
     */
    public static boolean isPackageEligible(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        return info != null && (info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
    }

    private static ApplicationInfo applicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
