/*
 * Looks up the MDN of the subscriber at the given position and runs sendTwoFactorCodeTask with it
 * and the message on the IO dispatcher, returning its result.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* compiled from: AccessActivity.kt */
suspend fun checkResult(activity: com.evdaro.ms.smf.services.activation.AccessActivity, position: Int, message: String?): Boolean {
    val mdn = activity.subscribers[position].mdn
    return withContext(Dispatchers.IO) {
        sendTwoFactorCodeTask(activity, mdn, message)
    }
}
