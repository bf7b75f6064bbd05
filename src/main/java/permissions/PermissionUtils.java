package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** Whether the app holds the privileged phone-state permission needed to read the IMEI on newer releases. */
    public static boolean isPermissionGranted(Context context) {
        return context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }
}
