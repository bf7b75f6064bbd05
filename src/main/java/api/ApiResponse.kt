package api

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

open class ApiResponse {

    companion object {
        /** Links open a browser, which is only possible once the device has left setup. */
        @JvmStatic
        fun areLinksEnabled(context: Context): Boolean =
            Settings.Global.getInt(context.contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) != 0

        /** Push needs Google Play services; any failure of the check counts as unavailable. */
        @JvmStatic
        fun checkPlayServices(context: Context): Boolean = try {
            GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        } catch (e: Exception) {
            false
        }

        /** The updater app that SMFINSTLR pushes start is installed and enabled. */
        @JvmStatic
        fun isInstallerEnabled(context: Context): Boolean = try {
            context.packageManager.getApplicationInfo("com.evdaro.ce.updater", 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
