/*
 * Runs the blocking validateDeviceTaskBody on Dispatchers.IO and returns its code, 0 or a string
 * resource id.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.validateDeviceResult(): Int =
    withContext(Dispatchers.IO) { validateDeviceTaskBody() }
