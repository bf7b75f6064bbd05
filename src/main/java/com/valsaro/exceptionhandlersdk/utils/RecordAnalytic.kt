/*
 * Sends one generic analytics event. Its map holds the event name under "type", then each debug
 * value converted with toString, so null becomes "null". A debug key named "type" overwrites the
 * event name.
 */
package com.valsaro.exceptionhandlersdk.utils

import androidx.annotation.Keep
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics
import java.util.LinkedHashMap

@Keep
object RecordAnalytic {

    enum class GenericEvent {
        SECURE_STORAGE_ERROR,
        NULL_EXCEPTION_CODE_ERROR
    }

    const val KEY_TYPE = "type"

    @JvmStatic
    fun recordDebugMap(key: GenericEvent, debugInfo: Map<String, Any?>) {
        val analyticObj: MutableMap<String, String> = LinkedHashMap()
        analyticObj[KEY_TYPE] = key.name

        if (debugInfo.isNotEmpty()) {
            analyticObj.putAll(debugInfo.mapValues { it.value.toString() })
        }
        TmoAnalytics.genericEvent(analyticObj).build()
    }
}
