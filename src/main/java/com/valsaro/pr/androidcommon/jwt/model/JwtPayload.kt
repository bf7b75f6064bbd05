/*
 * Models the claims of a JWT payload, including its device and network parts, for kotlinx
 * serialization.
 */
package com.valsaro.pr.androidcommon.jwt.model

import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields
import kotlinx.serialization.Serializable

/**
 * iss, exp and iat have no defaults, so decoding fails when any of them is missing; the other
 * claims may be absent.
 */
@Serializable
data class JwtPayload(
    val sub: String = "",
    val iss: String,
    val device: JwtDevice? = null,
    val network: JwtNetwork? = null,
    val exp: Long,
    val aud: String? = null,
    val iat: Long,
    val cnf: String? = null
): DontObfuscateFields
