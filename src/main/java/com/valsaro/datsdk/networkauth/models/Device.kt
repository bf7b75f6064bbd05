/*
 * Gson-serialized device description whose defaults are read from android.os.Build when each
 * instance is constructed. Only network and imsi must be passed, and imsi may be null.
 */
package com.valsaro.datsdk.networkauth.models

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * device_id and device_name both default to Build.DEVICE, and os_version is the API level as text,
 * such as "34".
 */
@Keep
data class Device (
        @SerializedName("device_id")
        val device_id: String = Build.DEVICE,

        @SerializedName("type")
        val type: String = "Mobile",

        @SerializedName("os")
        val os: String = "Android",

        @SerializedName("os_version")
        val os_version: String = Build.VERSION.SDK_INT.toString(),

        @SerializedName("device_name")
        val device_name: String = Build.DEVICE,

        @SerializedName("make")
        val make: String = Build.MANUFACTURER,

        @SerializedName("model")
        val model: String = Build.MODEL,

        @SerializedName("network")
        val network: String,

        @SerializedName("imsi")
        val imsi: String?,

        @SerializedName("imei")
        val imei: String? = null
)
