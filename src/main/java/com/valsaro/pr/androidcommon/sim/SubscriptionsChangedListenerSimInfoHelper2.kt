/*
 * Supplies a fresh SimInfoHelper each time this function object is invoked.
 */
package com.valsaro.pr.androidcommon.sim

internal object SubscriptionsChangedListenerSimInfoHelper2 : () -> SimStateManager.SimInfoHelper {
    override fun invoke() = SimStateManager.SimInfoHelper()
}
