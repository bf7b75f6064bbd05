/*
 * Runs removeTokenTask and then releaseOtaTask, each on the IO dispatcher, in that order.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.complete() {
    withContext(Dispatchers.IO) { removeTokenTask(this@complete) }
    withContext(Dispatchers.IO) { releaseOtaTask(this@complete) }
}
