package app.signing

import com.evdaro.ms.smf.internal.util.EncryptionUtils
import oauth.OAuthToken
import sprint.net.HttpRequest

object AuthorizationHeader {
    /** A token with a secret signs the request (SPWS1 HMAC over its canonical form); any other is sent as a bearer token. */
    @JvmStatic
    fun create(token: OAuthToken, request: HttpRequest): String {
        val secret = token.secret
        if (secret.isNullOrEmpty()) return "Bearer ${token.accessToken}"
        val algorithm = token.algorithm?.takeIf { it.isNotEmpty() } ?: "HmacSHA1"
        return "SPWS1 ${token.accessToken}:" + EncryptionUtils.hmacBase64(algorithm, secret, EncryptionUtils.buildCanonicalString(request))
    }
}
