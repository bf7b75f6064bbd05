/*
 * Response payload in which every field is nullable, so callers must handle any missing value.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class ResponseData(
    val authorizationCode: String?,
    val keyInfo: List<KeyInfo>?,
    val sessionNumber: String?,
    val userId: String?
)
