package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.m0_2
import kotlinx.coroutines.withContext

/* compiled from: AccessActivity.kt */
suspend fun addPromotionResult(activity: com.evdaro.ms.smf.services.activation.AccessActivity): Boolean {
    // A null selected SOC passes a null code on rather than failing here.
    var valueOf: String? = null
    val selectedSoc = activity.selectedSoc
    if (selectedSoc != null) {
        valueOf = selectedSoc.code
    }
    // The task runs on the m0_2.c dispatcher, off the caller's context.
    val run = withContext(m0_2.c) {
        addPromotionTask(valueOf, activity)
    }
    return run
}
