/*
 * Awaits the load result from updateValidateTaskLoadResult, then hands the Int to
 * handleValidateResult in the caller's context.
 */
package com.evdaro.ms.smf.services.activation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun AccessActivity.updateValidateTaskBody(scope: CoroutineScope) {
    handleValidateResult(scope.async { updateValidateTaskLoadResult() }.await())
}
