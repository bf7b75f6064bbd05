/*
 * Picks the next OOBE state by asking the subscriber manager for TEP SOC offers, up to five times,
 * with a ten-second pause before each attempt. If no SOC is pending and the activity already holds
 * SOCs, it returns STATE_DONE at once. An attempt that finishes returns a promotion state when an
 * offer comes back, or STATE_DONE otherwise. A RecoverableAuthException refreshes or drops the
 * OAuth token and retries while a token remains. Other exceptions are logged and reported before
 * the next attempt.
 */
package com.evdaro.ms.smf.services.activation

import reporting.ErrorReporter
import logging.Logger2
import oauth.OAuthToken
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.subscriber.SocInfo

/* compiled from: AccessActivity.kt */
fun promotionTask(activity: com.evdaro.ms.smf.services.activation.AccessActivity): com.evdaro.ms.smf.services.activation.AccessActivity.OobeState {
    // With no pending SOC, a non-empty SOC list ends the flow without any query. A null or empty
    // list goes on to the loop.
    if (activity.pendingSoc == null) {
        var socsolder: List<SocInfo>? = activity.socs
        if (!(socsolder == null || socsolder.isEmpty())) {
            Logger2.logger.info("device did not have TEP previously.")
            return AccessActivity.OobeState.STATE_DONE
        }
    }
    // Every attempt that completes returns, so only the catch paths reach the next iteration. Five
    // failures cost at least 50 seconds of sleeping.
    for (i in 0 until 5) {
        try {
            try {
                // An interrupt restores the flag and skips the wait. Because the flag stays set,
                // later sleeps also throw at once.
                Thread.sleep(10000L)
            } catch (e: InterruptedException) {
                Thread.currentThread().interrupt()
            }
            Logger2.logger.info("retries:%s", Integer.valueOf(i))
            val selectedSubscriber = activity.getSelectedSubscriber2()
            var mdn: String? = null
            // If no subscriber is selected, mdn stays null and is passed to the query as is.
            if (selectedSubscriber != null) {
                mdn = selectedSubscriber.mdn
            }
            val socsolder2: List<SocInfo>? = activity.socs
            // No SOCs yet, so the first TEP offer returned becomes selectedSoc and the flow goes
            // to STATE_PROMOTION.
            if (socsolder2 == null || socsolder2.isEmpty()) {
                val oAuthToken = activity.oauthToken
                var socInfos: List<SocInfo>? = null
                // Without a token no query is made, and the attempt falls to STATE_DONE.
                if (oAuthToken != null) {
                    socInfos = activity.subscriberManager.listSocInfos(oAuthToken, mdn, activity.currentImei, "TEP", !activity.isOtaNetworkAvailable())
                }
                if (!(socInfos == null || socInfos.isEmpty())) {
                    activity.selectedSoc = socInfos[0]
                    return AccessActivity.OobeState.STATE_PROMOTION
                }
            } else if (activity.pendingSoc != null) {
                val oAuthToken2 = activity.oauthToken
                var socInfos: List<SocInfo>? = null
                if (oAuthToken2 != null) {
                    socInfos = activity.subscriberManager.listSocInfos(oAuthToken2, mdn, activity.currentImei, "TEP", !activity.isOtaNetworkAvailable())
                }
                if (!(socInfos == null || socInfos.isEmpty())) {
                    activity.selectedSoc = socInfos[0]
                    return AccessActivity.OobeState.STATE_PROMOTION_UPGRADE
                }
            }
            // Reached when no offer came back, no token existed, or SOCs exist with none pending.
            // None of these cases are retried.
            return AccessActivity.OobeState.STATE_DONE
        } catch (e2: RecoverableAuthException) {
            // A successful refresh replaces the token. A failed refresh, or a token with no
            // refresh token, is removed from the store and cleared.
            try {
                val oAuthToken3 = activity.oauthToken
                if (oAuthToken3 != null) {
                    val newToken: OAuthToken?
                    if (oAuthToken3.hasRefreshToken()) {
                        val refreshToken = activity.oauthServices.refreshToken(oAuthToken3, !activity.isOtaNetworkAvailable())
                        if (refreshToken == null) {
                            activity.oauthStore.removeToken(oAuthToken3)
                        }
                        newToken = refreshToken
                    } else {
                        activity.oauthStore.removeToken(oAuthToken3)
                        newToken = null
                    }
                    activity.oauthToken = newToken
                }
                // Only a token that survives recovery leads to another attempt.
                if (activity.oauthToken == null) {
                    return AccessActivity.OobeState.STATE_DONE
                }
            } catch (e4: GenericErrorException) {
                Logger2.logger.error(e2, "fetchAccountSubscribers(): Failed to obtain OAuth token")
                val oAuthToken4 = activity.oauthToken
                if (oAuthToken4 != null) {
                    activity.oauthStore.removeToken(oAuthToken4)
                }
                activity.oauthToken = null
                return AccessActivity.OobeState.STATE_DONE
            }
        } catch (e3: Exception) {
            Logger2.logger.error(e3, "Exception")
            val errorReporter = ErrorReporter
            errorReporter.logError("SMF_AccessActivity", e3)
        }
        // Counts each attempt that did not return.
        activity.swapTrace.incrementMetric("promotion_retry", 1L)
    }
    // All five attempts failed, so the state defaults to STATE_DONE.
    return AccessActivity.OobeState.STATE_DONE
}
