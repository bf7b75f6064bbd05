/*
 * Runs getBrandTask on the IO dispatcher and returns its brand or null.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AccessActivity.brandResult(): String? {
    return withContext(Dispatchers.IO) { getBrandTask() }
}
