/*
 * Asks the UICC manager for OTA only when the network operator is in OTA_WHITELISTED and the OTA
 * network is unavailable, and returns whether that request succeeded.
 */
package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.telephony.TelephonyManager
import app.uicc.ConnectionStatus

/* compiled from: AccessActivity.kt */
suspend fun requestOtaTask(activity: com.evdaro.ms.smf.services.activation.AccessActivity): Boolean {
    if (ConnectionStatus.OTA_WHITELISTED.indexOf((activity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.networkOperator) < 0 || activity.isOtaNetworkAvailable() || !activity.uiccManager.requestOta()) {
        return false
    }
    return true
}
