package com.evdaro.ms.smf.internal.util

import android.content.Context

/** The identity of this device and its SIM for one subscription. */
class Carrier private constructor(private val reader: SimIdentityReader) {
    val imei: String?
        get() = reader.getImei()

    val iccid: String?
        get() = reader.getIccid()

    companion object {
        @JvmStatic
        fun getInstance(context: Context, subscriptionId: Int?): Carrier =
            Carrier(SimIdentityReader.getInstance(context.applicationContext, subscriptionId))
    }
}
