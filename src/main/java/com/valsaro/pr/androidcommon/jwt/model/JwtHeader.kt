/*
 * JWT header model whose nullable fields become an empty string when a key is missing, but null
 * when the JSON holds an explicit null.
 */
package com.valsaro.pr.androidcommon.jwt.model

import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields

@Suppress("PROTECTED_CALL_FROM_PUBLIC_INLINE")
@kotlinx.serialization.Serializable
data class JwtHeader @JvmOverloads constructor(
    private val typ: String? = "",
    private val kid: String? = "",
    private val alg: String? = "",
): DontObfuscateFields
