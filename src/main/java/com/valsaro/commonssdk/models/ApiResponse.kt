/*
 * Top-level response: an optional data payload plus a non-null status.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class ApiResponse(
    val data: ResponseData?,
    val status: Status
)
