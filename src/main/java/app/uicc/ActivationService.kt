package app.uicc

import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import oauth.OAuthToken

/**
 * Device calls against the SMF endpoints. Each takes an OAuth token and may throw the listed auth
 * and client exceptions.
 */
interface ActivationService {


    /**
     * Calls the resku endpoint of the device.
     *
     * @param useOta pass true to allow OTA activation of the SIM card
     *
     * @return true on success, false on error
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    fun performResku2(token: OAuthToken, deviceId: String, useOta: Boolean): Boolean

    /**
     * Gets the device info.
     *
     * @param useOta pass true to allow OTA activation of the SIM card
     * @return the device info - or null on error
     */
    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    fun getDeviceInfo2(token: OAuthToken, useOta: Boolean): DeviceInfo?

    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    /**
     * SmfClientImpl returns the server's statusCode, or -1 when no response, data or code is
     * received.
     */
    fun validateDeviceForSwap2(token: OAuthToken, deviceId: String, useOta: Boolean): Int

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
