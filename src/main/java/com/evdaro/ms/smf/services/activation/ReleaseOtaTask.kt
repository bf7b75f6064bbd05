/*
 * Releases OTA through the UICC manager only while the OTA network is unavailable, and returns
 * whether the release succeeded.
 */
package com.evdaro.ms.smf.services.activation

/* compiled from: AccessActivity.kt */
suspend fun releaseOtaTask(activity: com.evdaro.ms.smf.services.activation.AccessActivity): Boolean {
    if (!activity.isOtaNetworkAvailable() && activity.uiccManager.releaseOta()) {
        return true
    }
    return false
}
