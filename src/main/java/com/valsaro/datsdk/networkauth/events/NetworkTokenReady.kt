/*
 * Event with the NetworkTokenReady id that carries either a token or an exception, which
 * NetworkAuthFlow turns into a FlowResult.
 */
package com.valsaro.datsdk.networkauth.events

import com.valsaro.datsdk.kiss.KissEvent
import com.valsaro.datsdk.networkauth.NetworkAuthenticationEvents
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.exceptionhandlersdk.exception.ASDKException

data class NetworkTokenReady(val networkAuthToken: NetworkAuthToken? = null,
                             val exception: ASDKException? = null
) : KissEvent(NetworkAuthenticationEvents.NetworkTokenReady.eventId) {

    override fun toString(): String {
        // The token text is shown first, then the exception's exception field, then a fixed note
        // when both are null.
        return when {
            networkAuthToken != null -> "Token: ${networkAuthToken.token}"
            exception != null -> exception.exception
            else -> "NetworkTokenReady fields are null"
        }
    }
}
