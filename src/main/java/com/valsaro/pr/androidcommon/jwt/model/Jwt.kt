package com.valsaro.pr.androidcommon.jwt.model

import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields

/**
 * Only the payload is public; the raw token, header and encoded signature stay private.
 */
@Suppress("PROTECTED_CALL_FROM_PUBLIC_INLINE")
@kotlinx.serialization.Serializable
data class Jwt @JvmOverloads constructor(
    private val raw: String?, // raw jwt string in base64-url
    private val header: JwtHeader,
    val payload: JwtPayload,
    private val signatureDigest: String // encoded signature part of the token
): DontObfuscateFields
