/*
 * Declares removing a token and finding one by grant type.
 */
package oauth

interface TokenStore {

    fun removeToken(token: OAuthToken): Boolean

    fun findToken(grantType: String): OAuthToken?

    companion object {
        const val INITIAL: Int = 0
    }
}
