/*
 * Holds one OAuth token, built either from parsed JSON or through setters, and converts it back
 * with toJson using the same keys. The secret is kept only in encrypted form using the application
 * context: setSecret encrypts it and each read of secret decrypts it again. accessToken and
 * tokenType reject null or empty values, so parsing fails on such input. Equality compares the
 * public fields except the secret.
 */
package oauth

import android.content.Context
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import reporting.ErrorReporter

class OAuthTokenImpl(context: Context) : OAuthToken {


    companion object {
        private val TAG = "SMF_${OAuthTokenImpl::class.java.simpleName}"

        /**
         * Requires expires_in, access_token and token_type. A missing issued_at defaults to the
         * current time in epoch seconds, so the lifetime counts from parse time. An empty
         * access_token or token_type makes its setter throw IllegalArgumentException, which the
         * JSONException catch here does not handle.
         */
        @JvmStatic
        fun fromJsonObject2(context: Context, jsonObject: JSONObject): OAuthToken? {
            return try {
                val token = OAuthTokenImpl(context)
                token.expiresIn = jsonObject.getLong("expires_in")
                token.grantType = jsonObject.optString("grant_type", "")
                token.issuedAt = jsonObject.optLong(
                    "issued_at",
                    System.currentTimeMillis() / 1000
                )
                token.algorithm = jsonObject.optString("algorithm", "")
                token.accessToken = jsonObject.getString("access_token")
                val secret: String = jsonObject.optString("secret", "")
                token.setSecret(secret)
                token.tokenType = jsonObject.getString("token_type")
                token.refreshToken = jsonObject.optString("refresh_token", "")
                val scope: String = jsonObject.optString("scope")
                if (scope.isNotEmpty()) {

                    // Splits scopes on single spaces and drops trailing empty pieces, e.g. "read
                    // write " gives [read, write]. An absent or empty scope keeps the empty list.
                    token.scopes = scope.split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                }
                return token
            } catch (e: JSONException) {
                Logger2.log.exception(e, "fromJsonObject(): Error: %s Failed to parse token from json", "1034")
                ErrorReporter.report(TAG, e, "1034")
                null
            }
        }

        /**
         * Returns null for null or empty input. It also catches any other Exception, including
         * malformed JSON and the setter IllegalArgumentException that fromJsonObject2 lets
         * through.
         */
        @JvmStatic
        fun fromJsonString2(context: Context, tokenString: String?): OAuthToken? {
            if (tokenString.isNullOrEmpty()) {
                Logger2.log.error("Token string was empty")
                return null
            }
            try {
                return fromJsonObject2(context, JSONObject(tokenString))
            } catch (e: Exception) {
                Logger2.log.exception(e, "fromJsonString(): Error: %s Failed to create token from JSON string", "1035")
                ErrorReporter.report(TAG, e, "1035")
                return null
            }
        }

    }

    override var scopes: List<String> = emptyList()
    override var expiresIn: Long = 0
    override var grantType: String = ""
    override var refreshToken: String? = null
    override var algorithm: String? = null
    override var accessToken: String? = null
        set(value) {
            // Null is rejected as well as "", so a parsed token always has a non-empty access
            // token.
            if (value.isNullOrEmpty()) {
                Logger2.log.error("Trying to set an empty token key")
                throw IllegalArgumentException("Token key cannot be empty")
            }
            field = value
        }
    override var tokenType: String? = null
        set(value) {
            if (value.isNullOrEmpty()) {
                Logger2.log.error("Trying to set an empty token type")
                throw IllegalArgumentException("Token type cannot be empty")
            }
            field = value
        }
    /**
     * Only the encrypted form of the secret is stored on the instance.
     */
    private var encryptedSecret: String? = null
    /**
     * The application context is kept, rather than the one passed in, for the encryption calls.
     */
    private val context: Context = context.applicationContext
    /**
     * Decrypts on every read, so each access pays the decryption cost.
     */
    override val secret: String?
        get() = EncryptionUtils.decrypt2(context, encryptedSecret)
    fun setSecret(secret: String?) {
        encryptedSecret = EncryptionUtils.encrypt2(context, secret)
    }

    override var issuedAt: Long = 0

    /**
     * Compares epoch seconds. Example: issuedAt 1000 and expiresIn 3600 stay valid while the
     * current time is below 4600 seconds.
     */
    override fun isValid(): Boolean = issuedAt + expiresIn > System.currentTimeMillis() / 1000

    /**
     * Writes the decrypted secret and joins scopes with spaces, so fromJsonString2 can read the
     * result back and re-encrypt the secret. Returns null only if a put throws JSONException.
     */
    override fun toJson(): String? {
        var json: JSONObject? = null
        try {
            json = JSONObject()
            json.put("algorithm", algorithm)
            json.put("expires_in", expiresIn)
            json.put("grant_type", grantType)
            json.put("issued_at", issuedAt)
            json.put("secret", secret)
            json.put("access_token", accessToken)
            json.put("token_type", tokenType)
            json.put("refresh_token", refreshToken)
            json.put("scope", scopes.joinToString(separator = " "))
        } catch (e: JSONException) {
            Logger2.log.exception(e, "Failed to condense token to JSON")
            json = null
        }
        return json?.toString()
    }

    /**
     * Accepts any OAuthToken implementation. The secret is not compared, so tokens that differ
     * only in secret are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is OAuthToken) {
            return false
        }
        other as OAuthToken
        return (other.issuedAt == issuedAt &&
                other.scopes == scopes &&
                other.expiresIn == expiresIn &&
                other.grantType == grantType &&
                other.refreshToken == refreshToken &&
                other.algorithm == algorithm &&
                other.tokenType == tokenType &&
                other.accessToken == accessToken)

    }

    override fun hasRefreshToken(): Boolean {
        return !refreshToken.isNullOrEmpty()
    }

    /**
     * Folds the fields with the usual 31 multiplier, starting from the application context hash.
     */
    override fun hashCode(): Int {
        var result = context.hashCode()
        result = 31 * result + issuedAt.hashCode()
        result = 31 * result + scopes.hashCode()
        result = 31 * result + expiresIn.hashCode()
        result = 31 * result + grantType.hashCode()
        result = 31 * result + (refreshToken?.hashCode() ?: 0)
        result = 31 * result + (algorithm?.hashCode() ?: 0)
        result = 31 * result + (accessToken?.hashCode() ?: 0)
        result = 31 * result + (tokenType?.hashCode() ?: 0)
        return result
    }
}
