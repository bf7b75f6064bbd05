/*
 * Declares the token contract: expiry and refresh checks, token fields, scopes and conversion to a
 * JSON string.
 */
package oauth

interface OAuthToken {
    fun isValid(): Boolean
    fun hasRefreshToken(): Boolean

    val expiresIn: Long
    val grantType: String
    val refreshToken: String?
    val algorithm: String?
    val accessToken: String?
    val tokenType: String?
    val secret: String?
    val issuedAt: Long
    fun toJson(): String?
    val scopes: List<String>
}
