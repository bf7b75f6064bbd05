package telecom

import android.content.Context
import android.os.PowerManager
import android.provider.Settings
import app.carrier.CarrierIdResolver

/**
 * HFA mode: the device is not provisioned yet. HFA running: the carrier's hands-free activation
 * has been started for this subscription.
 */
class TelecomManagerImpl private constructor(private val context: Context, private val subscriptionId: Int?) : TelecomManager {

    override fun isHfaMode(): Boolean =
        Settings.Global.getInt(context.contentResolver, Settings.Global.DEVICE_PROVISIONED, 0) == 0

    override fun isHfaRunning(): Boolean = CarrierIdResolver.create(context, subscriptionId).startHfa2()

    override fun reboot() {
        context.getSystemService(PowerManager::class.java)?.reboot(null)
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context, subscriptionId: Int?): TelecomManager =
            TelecomManagerImpl(context.applicationContext, subscriptionId)
    }
}
