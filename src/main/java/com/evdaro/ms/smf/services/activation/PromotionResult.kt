package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns the same OobeState as promotionTask, which sleeps between tries, so it runs on the IO
 * dispatcher.
 */
internal suspend fun AccessActivity.promotionResult() = withContext(Dispatchers.IO) { promotionTask(this@promotionResult) }
