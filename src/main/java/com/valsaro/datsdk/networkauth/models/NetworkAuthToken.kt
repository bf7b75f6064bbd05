/*
 * Token result whose fields start as placeholder strings rather than null, so an unfilled token
 * reads as not valid.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep

@Keep
data class NetworkAuthToken(
        val token: String = NOT_VALID,
        val tokenType: String = EMPTY,
        val tokenTtl: String = EMPTY,
        val userId: String = EMPTY,
        val tmobileId: String = EMPTY,
        val idTokens: List<Map<String, String>> = listOf()){

    /**
     * NOT_VALID fills the default token and EMPTY fills each other unset string field.
     */
    companion object {
        const val NOT_VALID = "not a valid token"
        const val EMPTY = "Not set"
    }
}
