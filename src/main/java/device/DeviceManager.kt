package device

import android.content.Context
import app.uicc.ActivationService
import app.uicc.SmfClientImpl
import com.evdaro.ms.smf.device.DeviceInfo
import oauth.OAuthToken

/**
 * Device checks of the activation flow. validateDevice returns the server's status code (0 valid,
 * 2 already active, 4 not allowed, 5 not validated, -1 no answer); checkDevice is true when the
 * server knows the device.
 */
class DeviceManager private constructor(private val client: ActivationService) {

    fun validateDevice(token: OAuthToken, deviceId: String?, useOta: Boolean): Int =
        client.validateDeviceForSwap2(token, deviceId.orEmpty(), useOta)

    fun getDeviceInfo(token: OAuthToken, useOta: Boolean): DeviceInfo? = client.getDeviceInfo2(token, useOta)

    fun checkDevice(token: OAuthToken, deviceId: String?, useOta: Boolean): Boolean = getDeviceInfo(token, useOta) != null

    companion object {
        @JvmStatic
        fun create(context: Context, subscriptionId: Int?): DeviceManager =
            DeviceManager(SmfClientImpl(context.applicationContext, subscriptionId))
    }
}
