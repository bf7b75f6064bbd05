package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.m0_2
import kotlinx.coroutines.withContext

/* compiled from: AccessActivity.kt */
suspend fun checkResult(activity: com.evdaro.ms.smf.services.activation.AccessActivity, position: Int, message: String): Boolean {
    // position must be a valid subscriber index, or this throws before any work starts.
    val mdn = activity.getSubscribers()[position].mdn
    return withContext(m0_2.c) {
        sendTwoFactorCodeTask(activity, mdn, message)
    }
}
