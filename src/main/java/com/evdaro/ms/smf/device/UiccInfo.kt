/*
 * Parcelable view of a UICC that exposes its iccid and a JSON form.
 */
package com.evdaro.ms.smf.device

import android.os.Parcelable
import org.json.JSONObject

interface UiccInfo : Parcelable {
    val iccid: String?

    fun toJson(): JSONObject
}
