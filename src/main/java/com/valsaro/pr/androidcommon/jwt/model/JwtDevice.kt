/*
 * Serializable holder for four device claims. Each is private and nullable and defaults to null,
 * so keys missing from the JSON still deserialize.
 */
package com.valsaro.pr.androidcommon.jwt.model

import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields

@Suppress("PROTECTED_CALL_FROM_PUBLIC_INLINE")
@kotlinx.serialization.Serializable
data class JwtDevice @JvmOverloads constructor(
    private val cnf: String? = null,
    private val msisdn: String? = null,
    private val imei: String? = null,
    private val imsi: String? = null,
): DontObfuscateFields
