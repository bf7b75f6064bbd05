/*
 * Pairs a session JWT with its TTL, both stored as strings.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class SessionInfo(
    val sessionJWT: String,
    val sessionTTL: String
)
