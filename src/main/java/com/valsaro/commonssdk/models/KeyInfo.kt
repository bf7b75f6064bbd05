/*
 * Groups a Key, its SessionInfo and the undoKey string list.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep

@Keep
data class KeyInfo(
    val key: Key,
    val sessionInfo: SessionInfo,
    val undoKey: List<String>
)
