/*
 * Caller settings for a network auth request; useCurrentDat defaults to true and fcmId to null.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep

@Keep
data class NetworkAuthRequestConfig(
        val clientId: String,
        val oauthParams: HashMap<String, String>,
        val useCurrentDat: Boolean = true,
        val fcmId: String? = null
)
