/*
 * Read-only view of device details that can be parceled and rendered as JSON.
 */
package com.evdaro.ms.smf.device

import android.os.Parcelable
import org.json.JSONObject

interface DeviceInfo : Parcelable {
    val modelNameOrNull: String?

    fun toJson(): JSONObject

    val imeiOrNull: String?

    val defaultBrandOrNull: String?
}
