/*
 * Makes the activation service calls against the smf 2.0 device endpoints through AuthService.
 * Each method reads the connector's retry count once, before anything else. That count decides
 * which flags go into the request Bundle, which endpoint is used, and whether
 * GenericErrorException is thrown before any request is sent. The JSON response is then reduced to
 * a boolean, a DeviceInfo or a status code, with a fixed fallback when it is missing.
 */
package app.uicc

import android.content.Context
import android.os.Bundle
import app.prefs.AuthService
import app.prefs.BaseClient
import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.device.DeviceInfoImpl
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import java.lang.ref.WeakReference
import oauth.OAuthToken
import org.json.JSONObject
import logging.Logger2
import unnamed.StringBuilders

internal class SmfClientImpl(context: Context, private val subscriptionId: Int?) : BaseClient(context.applicationContext), ActivationService {

    private val contextRef = WeakReference(context.applicationContext)
    /**
     * Source of the retry count and the channel for every request.
     */
    private val connector = AuthService.getInstance(context.applicationContext)

    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    override fun performResku2(
        token: OAuthToken,
        deviceId: String,
        useOta: Boolean
    ): Boolean {
        val data = Bundle()
        val retryCount = connector.getRetryCount()

        // OTA is requested only at count 6 and above; at count 5, useOta true is ignored.
        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        // Counts 0 and 1 are rejected outright.
        if (retryCount <= 1) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))

        // Below 6 the id goes through the smf_use_meid flag; from 6 up the path carries the
        // literal {deviceId} placeholder.
        val endPoint = if (retryCount < 6) {
            data.putBoolean("smf_use_meid", true)
            "/smf/2.0/devices/resku"
        } else {
            "/smf/2.0/devices/{deviceId}/resku"
        }

        // A subscription id is allowed only from count 18: count 10 with id 2 throws, while count
        // 20 sends smf_subscription_id 2. A null id never blocks.
        if (retryCount < 18 && subscriptionId != null) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))
        subscriptionId?.let { data.putInt("smf_subscription_id", it) }
        // For example, count 5 gives auth 2 and count 3 gives auth 1.
        val auth = if (retryCount >= 4) 2 else 1

        val response = connector.fetchWithToken(token, auth, endPoint, data)
        // A missing response gives false; otherwise the "success" field is returned, false when
        // absent.
        return if (response == null) {
            Logger2.e("performResku(): Failed to retrieve a response back from the client")
            false
        } else response.optBoolean("success", false)
    }

    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    override fun getDeviceInfo2(
        token: OAuthToken,
        useOta: Boolean
    ): DeviceInfo? {
        val data = Bundle()
        val retryCount = connector.getRetryCount()

        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        if (retryCount <= 1) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))

        val endPoint = if (retryCount < 6) {
            // Unlike resku, this flags smf_use_imei.
            data.putBoolean("smf_use_imei", true)
            "/smf/2.0/devices"
        } else {
            "/smf/2.0/devices/id/{deviceId}"
        }

        if (retryCount < 18 && subscriptionId != null) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))
        subscriptionId?.let { data.putInt("smf_subscription_id", it) }

        // Auth is always 0 here, whatever the count.
        val response = connector.fetchWithToken(token, 0, endPoint, data)
        // A response without "data" is treated like no response.
        return if (response == null || !response.has("data")) {
            Logger2.e("getDeviceInfo(): Failed to retrieve a response back from the client")
            null
        } else {
            // Takes "data" out of the response; a non-object value makes the cast throw.
            response.remove("data")?.let { DeviceInfoImpl.fromJson(it as JSONObject) }
        }
    }

    @Throws(
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        GenericErrorException::class,
        MissingParameterException::class,
        ClientException::class
    )
    override fun validateDeviceForSwap2(
        token: OAuthToken,
        deviceId: String,
        useOta: Boolean
    ): Int {
        val data = Bundle()
        val retryCount = connector.getRetryCount()

        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        if (retryCount <= 1) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))

        // Both flags are set at every count, and the endpoint never changes.
        data.putBoolean("smf_use_imei", true)
        data.putBoolean("smf_use_iccid", true)

        if (retryCount < 18 && subscriptionId != null) throw GenericErrorException(StringBuilders.formatError(1, "invalid_client"))
        subscriptionId?.let { data.putInt("smf_subscription_id", it) }

        val response = connector.fetchWithToken(token, 0, "/smf/2.0/devices/validate", data)
        return if (response == null || !response.has("data")) {
            Logger2.e("validateDeviceForSwap(): Failed to retrieve a response back from the client")
            -1
        } else {
            // Status is -1 when "data" is null or statusCode is absent or not numeric.
            response.remove("data")?.let {
                val info = it as JSONObject
                info.optInt("statusCode", -1)
            } ?: -1
        }
    }

    companion object
}
