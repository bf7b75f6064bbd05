/*
 * A numeric status code plus an optional error list, which defaults to null when omitted.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class Status(
    val code: Int,
    val error: ArrayList<Error>? = null
)
