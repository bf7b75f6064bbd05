/*
 * Models the network part of a JWT payload for kotlinx serialization.
 */
package com.valsaro.pr.androidcommon.jwt.model

import com.valsaro.pr.androidcommon.obfuscation.DontObfuscateFields
import kotlinx.serialization.Serializable

/**
 * Every field is nullable and defaults to null, so decoding succeeds when any key is absent.
 */
@Serializable
data class JwtNetwork(
    val msisdn: String? = null,
    val imsi: String? = null,
    val imei: String? = null,
    val ggsnip: String? = null,
    val sgsnip: String? = null
) : DontObfuscateFields
