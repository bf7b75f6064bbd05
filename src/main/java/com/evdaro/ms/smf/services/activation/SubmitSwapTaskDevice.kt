/*
 * Shows the swap-device status text on the confirmation fragment, doing nothing when that fragment
 * is null.
 */
package com.evdaro.ms.smf.services.activation

import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.showSwapDevice(activity: AccessActivity) {
    activity.confirmationFragment?.setStatusText(activity.getString(R.string.swap_device))
}
