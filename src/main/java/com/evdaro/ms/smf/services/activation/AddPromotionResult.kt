/*
 * Runs addPromotionTask on the IO dispatcher with the selected SOC's code and returns its result.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AccessActivity.addPromotionResult(): Boolean {
    val accessToken = selectedSoc?.code

    return withContext(Dispatchers.IO) {
        addPromotionTask(accessToken)
    }
}
