package device;

import android.os.Build;

/**
 * Manufacturer checks for the device-specific paths of the diagnostics.
 */
public final class DeviceChecks {
    private DeviceChecks() {
    }

    public static boolean isLgDevice() {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer != null && (manufacturer.equalsIgnoreCase("LGE") || manufacturer.equalsIgnoreCase("LG"));
    }

    /** LG firmware stores the preferred network mode under a fixed settings key. */
    public static boolean usesFixedPreferredModeKey() {
        return isLgDevice();
    }
}
