/*
 * Exposes the Android OS release and device model as constants.
 */
package device;

import android.os.Build;

public class DeviceInfo {
    public static final String release = Build.VERSION.RELEASE;
    public static final String model = Build.MODEL;

}
