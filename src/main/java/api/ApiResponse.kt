package api

import android.content.Context
import android.provider.Settings

open class ApiResponse {

    companion object {
        /** Links open a browser, which is only possible once the device has left setup. */
        @JvmStatic
        fun areLinksEnabled(context: Context): Boolean =
            Settings.Global.getInt(context.contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) != 0
    }
}
