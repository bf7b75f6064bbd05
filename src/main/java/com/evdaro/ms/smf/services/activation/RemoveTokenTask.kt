/*
 * First polls SIM OTA once, but only when provisioning has not been sent, a calling package exists
 * and SIM OTA is available, and stores the poll result in provisioningSent. It then revokes the
 * OAuth token. It returns true only when revocation succeeds and the token is cleared. A
 * GenericErrorException is logged and gives false.
 */
package com.evdaro.ms.smf.services.activation

import logging.Logger2
import com.evdaro.ms.smf.exceptions.GenericErrorException

/* compiled from: AccessActivity.kt */
suspend fun removeTokenTask(activity: com.evdaro.ms.smf.services.activation.AccessActivity): Boolean {
    if (!activity.provisioningSent && activity.hasCallingPackage() && activity.uiccManager.isSimOtaAvailable()) {
        Logger2.logger.info("RemoveTokenTask.doInBackground(): Tapping the card to poll SIM OTA")
        val pollSimOta = activity.uiccManager.pollSimOta()
        activity.provisioningSent = pollSimOta
    }
    if (activity.oauthToken != null) {
        Logger2.logger.warn("Revoking authorize token")
        try {
            val oAuthToken = activity.oauthToken
            if (!(oAuthToken == null || !activity.oauthServices.revokeToken(oAuthToken, !activity.isOtaNetworkAvailable()))) {
                activity.oauthToken = null
                return true
            }
        } catch (e: GenericErrorException) {
            Logger2.logger.warn("Failed to revoke the authorize token")
        }
    }
    return false
}
