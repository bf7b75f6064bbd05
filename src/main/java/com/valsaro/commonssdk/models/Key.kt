/*
 * Wraps a single string value in its test field.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class Key(
    val test: String
)
