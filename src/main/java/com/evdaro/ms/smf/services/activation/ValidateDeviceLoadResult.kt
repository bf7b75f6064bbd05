/*
 * Runs loadInformationTask on Dispatchers.IO and returns its Int, the same body as
 * updateValidateTaskLoadResult.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.validateDeviceLoadResult(): Int =
    withContext(Dispatchers.IO) {
        loadInformationTask()
    }
