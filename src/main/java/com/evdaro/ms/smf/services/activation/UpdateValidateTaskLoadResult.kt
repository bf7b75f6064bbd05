/*
 * Runs loadInformationTask on the IO dispatcher and returns its Int result, suspending the caller
 * until it finishes.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.updateValidateTaskLoadResult(): Int =
    withContext(Dispatchers.IO) {
        loadInformationTask()
    }
