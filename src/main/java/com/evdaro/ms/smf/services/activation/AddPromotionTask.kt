/*
 * Applies a SOC change to the selected subscriber's order, giving it at most two attempts. A
 * recoverable auth error first refreshes the OAuth token, or drops it when it has no refresh
 * token, and then allows the second attempt. Losing the token ends the method with false.
 */
package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import logging.Logger2
import oauth.OAuthToken
import reporting.ErrorReporter

internal fun AccessActivity.addPromotionTask(soc: String?): Boolean {
    if (soc.isNullOrEmpty()) {
        return false
    }
    // Two attempts at most; when both fail, control falls through to the final false.
    var i = 0
    while (i < 2) {
        try {
            val selectedSubscriberInfo = getSelectedSubscriber2()
            val token = oauthToken
            if (token != null) {
                subscriberManager.modifySocOrder(token, selectedSubscriberInfo?.mdn, soc, !isOtaNetworkAvailable())
            }
            // Also returns true when oauthToken is null, in which case no order change is sent.
            return true
        } catch (auth: RecoverableAuthException) {
            var tmp: OAuthToken? = null
            try {
                val oldToken = oauthToken
                if (oldToken != null) {
                    tmp = if (oldToken.hasRefreshToken()) {
                        val token =
                            oauthServices.refreshToken(oldToken, !isOtaNetworkAvailable())

                        // A failed refresh also removes the old token from the store, so it cannot
                        // be picked up again.
                        if (token == null) {
                            oauthStore.removeToken(oldToken)
                        }
                        token
                    } else {
                        oauthStore.removeToken(oldToken)
                        null
                    }
                }

                oauthToken = tmp
                tmp = oauthToken
                // With no token left, a retry could not authenticate, so the method stops here.
                if (tmp == null) {
                    return false
                }
            } catch (exception: GenericErrorException) {
                Logger2.LOGGER.error(
                    auth,
                    "fetchAccountSubscribers(): Failed to obtain OAuth token"
                )
                // Refreshing itself failed, so the token is removed from the store and cleared
                // before giving up.
                tmp = oauthToken
                if (tmp != null) {
                    oauthStore.removeToken(tmp)
                }
                oauthToken = null
                return false
            }
        } catch (genericException: Exception) {
            // Any other exception is logged and reported, and then the loop tries once more.
            Logger2.LOGGER.error(genericException, "Exception")
            ErrorReporter.report("SMF_AccessActivity", genericException)
        }
        i++
    }
    return false
}
