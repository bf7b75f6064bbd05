package com.evdaro.ms.smf.services.activation

/**
 * Returns the same OobeState as promotionTask.
 */
internal suspend fun AccessActivity.promotionResult() = promotionTask()
