/*
 * Runs submitSwapTask on the IO dispatcher and returns its integer result.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.swapResult(): Int {
    return withContext(Dispatchers.IO) { submitSwapTask() }
}
