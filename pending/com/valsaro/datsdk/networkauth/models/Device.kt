package com.valsaro.datsdk.networkauth.models

import android.os.Build
import androidx.annotation.Keep
import yd.c_2

/**
 * Build fields are read at construction; device_id and device_name both default to Build.DEVICE.
 */
@Keep
data class Device (
        @c_2("device_id")
        val device_id: String = Build.DEVICE,

        @c_2("type")
        val type: String = "Mobile",

        @c_2("os")
        val os: String = "Android",

        @c_2("os_version")
        val os_version: String = Build.VERSION.SDK_INT.toString(),

        @c_2("device_name")
        val device_name: String = Build.DEVICE,

        @c_2("make")
        val make: String = Build.MANUFACTURER,

        @c_2("model")
        val model: String = Build.MODEL,

        @c_2("network")
        val network: String,

        @c_2("imsi")
        val imsi: String?,

        @c_2("imei")
        val imei: String? = null
)
