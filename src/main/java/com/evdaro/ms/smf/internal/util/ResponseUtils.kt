package com.evdaro.ms.smf.internal.util

import app.prefs.ErrorResponse
import app.prefs.ServerConfig
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import org.json.JSONObject

object ResponseUtils {

    /** Refuses the request before it is sent when rate limiting is on and the bucket is empty. */
    @JvmStatic
    @Throws(GenericErrorException::class)
    fun preProcess(config: ServerConfig) {
        val context = config.store.appContext.get() ?: return
        if (config.isRateLimiting()) EncryptionUtils.checkRateLimit(context)
    }

    /** Turns an error answer of the service into the exception its first error code stands for. */
    @JvmStatic
    @Throws(MissingParameterException::class, UnrecoverableAuthException::class, RecoverableAuthException::class,
        ClientException::class, GenericErrorException::class)
    fun postProcess(response: JSONObject, config: ServerConfig) {
        if (!ErrorResponse.hasErrors(response)) return
        val errors = ErrorResponse.fromJson(response)
        when (errors.errors.firstOrNull()?.code) {
            1 -> throw UnrecoverableAuthException(errors)
            2 -> throw RecoverableAuthException(errors)
            3 -> throw MissingParameterException(errors)
            7 -> {
                config.store.putString("smf", "rate_limiting", true.toString())
                throw GenericErrorException(errors)
            }
            10 -> throw ClientException(errors)
            else -> throw GenericErrorException(errors)
        }
    }

    /** Drops the transport fields so callers see only the service's values. */
    @JvmStatic
    fun sanitize(response: JSONObject) {
        response.remove("success")
        response.remove("smf_original_request")
    }
}
