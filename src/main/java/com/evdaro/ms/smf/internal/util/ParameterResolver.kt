package com.evdaro.ms.smf.internal.util

import android.content.Context
import app.prefs.ErrorResponse
import com.evdaro.ms.smf.exceptions.MissingParameterException

object ParameterResolver {

    /** Replaces each {name} in the endpoint with the SIM or device value it names. */
    @JvmStatic
    @Throws(MissingParameterException::class)
    fun resolveEndpoint(context: Context, endpoint: String, subscriptionId: Int?): String {
        val sim = SimIdentityReader.getInstance(context, subscriptionId)
        return Regex("\\{(\\w+)\\}").replace(endpoint) { match ->
            val name = match.groupValues[1]
            val value = when (name) {
                "deviceId" -> sim.getImei().takeUnless { it.isNullOrEmpty() } ?: sim.getMeid()
                "imei" -> sim.getImei()
                "meid" -> sim.getMeid()
                "mdn" -> sim.getMdn()
                "msisdn" -> sim.getMsisdn()
                "imsi" -> sim.getImsi()
                "iccid" -> sim.getIccid()
                else -> null
            }
            if (value.isNullOrEmpty()) throw MissingParameterException(ErrorResponse().addError(3, name))
            value
        }
    }
}
