/*
 * Turns a dot-separated token into a Jwt: it base64url-decodes the first two segments into UTF-8
 * JSON text, parses them into the header and payload models, and stores them with the raw string
 * and the third segment unchanged.
 */
package com.valsaro.pr.androidcommon.jwt

import android.util.Base64
import com.valsaro.pr.androidcommon.jwt.model.Jwt
import com.valsaro.pr.androidcommon.jwt.model.JwtHeader
import com.valsaro.pr.androidcommon.jwt.model.JwtPayload
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.nio.charset.StandardCharsets

object JwtDecoder {
    /**
     * Any decoding failure returns an empty string instead of throwing, so the error shows up
     * later when the JSON parser is handed that empty text.
     */
    fun decodeBase64(encoded: String):String {
        return try {
            String(Base64.decode(encoded, Base64.URL_SAFE), StandardCharsets.UTF_8)
        } catch(e: Exception) {
            ""
        }
    }

    /**
     * @param tokenString Base64-url-encoded JWT string (e.g. eyJhbGciOiJSUzI1NiIs...).
     * @return [Jwt] decoded object.
     * @throws IllegalArgumentException if the string has fewer than three parts.
     */
    @Throws(IllegalArgumentException::class)
    fun fromEncodedString(tokenString: String): Jwt {
        val parts = tokenString.split(".")
        // Only too few segments are rejected. For example, "a.b.c.d" splits into four parts,
        // passes this check, and the extra "d" is ignored.
        if (parts.size < 3) {
            throw IllegalArgumentException("Invalid encoded JWT string.")
        }

        val headerJson = decodeBase64(parts[0])
        val payloadJson = decodeBase64(parts[1])
        val signDigest = parts[2]
        // With ignoreUnknownKeys, claims that have no matching field in the model are skipped
        // instead of failing the parse.
        val header: JwtHeader = Json { ignoreUnknownKeys = true }.decodeFromString(headerJson)
        val payload: JwtPayload = Json { ignoreUnknownKeys = true }.decodeFromString(payloadJson)
        return Jwt(
            raw = tokenString,
            header = header,
            payload = payload,
            signatureDigest = signDigest
        )
    }
}
