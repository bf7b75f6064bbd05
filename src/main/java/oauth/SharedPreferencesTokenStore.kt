/*
 * Keeps OAuth tokens in the "oauth" SharedPreferences file, with the encrypted access token as the
 * key and the encrypted token JSON as the value. Construction decrypts and parses every stored
 * entry into the companion tokens list. It skips entries that fail to decrypt or parse. saveToken
 * and removeToken change that list in memory and then call persist. persist clears the preferences
 * and rewrites them from the whole list.
 */
package oauth

import android.content.Context
import android.content.SharedPreferences
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import logging.Logger2
import java.lang.ref.WeakReference

class SharedPreferencesTokenStore(context: Context) : TokenStore {
    /**
     * Held weakly; once the context is cleared, persist returns false without writing.
     */
    private var contextRef = WeakReference(context.applicationContext)
    private val sharedPreferences: SharedPreferences
    init {
        // Replaces the companion list, so building a store drops tokens added through any earlier
        // instance.
        tokens = ArrayList()
        sharedPreferences = context.applicationContext.getSharedPreferences("oauth", Context.MODE_PRIVATE)
        val pairs: Map<String, *>? = sharedPreferences.getAll()
        if (!pairs.isNullOrEmpty()) {
            for(o in pairs) {
                val tokenString: String = EncryptionUtils.decrypt2(context, o.value as String)
                if (tokenString.isEmpty()) {
                    Logger2.log.error("FATAL ERROR: Failed to decrypt token! (within %s)", context.packageName)
                    continue
                }
                val token = OAuthTokenImpl.fromJsonString2(context, tokenString)
                if (null == token) {
                    Logger2.log.error("OAuthToken not properly formatted when parsing through list (within %s)", context.packageName)
                    continue
                }
                tokens.add(token)
            }
            Logger2.log.debug("Loaded %s tokens (within %s)", tokens.size, context.packageName)
        } else { Logger2.log.debug("Token list was empty on init (within %s)", context.packageName) }
    }

    /**
     * ArrayList.remove matches by equals, which ignores the secret. Only a successful removal
     * triggers persist, whose result is returned.
     */
    @Synchronized
    override fun removeToken(token: OAuthToken): Boolean =
        if (tokens.remove(token)
        ) persist() else run {
                Logger2.log.error("Failed to remove token (within %s)", contextRef.get()?.packageName)
                false
            }


    @Synchronized
    override fun findToken(grantType: String): OAuthToken? {
        if (grantType.isEmpty()) {
            Logger2.log.error("Grant type was empty (within %s)", contextRef.get()?.packageName)
            return null
        }
        // Iterates over a copy because removeToken changes the shared list during the loop.
        val tokens: ArrayList<OAuthToken> = ArrayList(tokens)
        // Expired tokens without a refresh token are dropped from the store
        for (token in tokens) {
            if (grantType == token.grantType) {
                // Returns the first token with this grant type that is unexpired or refreshable,
                // so an expired token that has a refresh token is still returned.
                if (token.isValid() || !token.refreshToken.isNullOrEmpty()) {
                    return token
                }
                removeToken(token)
            }
        }
        Logger2.log.debug(
            ("Failed to find a token for grant type=" + grantType
                    + " (within %s)"), contextRef.get()?.packageName
        )
        return null
    }

    @Synchronized
    fun persist(): Boolean {
        // Clearing happens only in the editor. If the context is gone, nothing is committed and
        // the stored entries stay as they were.
        val editor: SharedPreferences.Editor = sharedPreferences!!.edit()
        editor.clear()
        val context: Context? = contextRef.get()
        if (null == context) {
            return false
        }
        for (token in tokens) {
            Logger2.log.debug("Saving token (within %s)", context.packageName)
            // Entries are keyed by the encrypted access token. This assumes encryption gives the
            // same output for the same input: two tokens with the same access token would then
            // write the same key, and the later one overwrites the earlier.
            val encyrptedKey: String = EncryptionUtils.encrypt2(context, token.accessToken)
            val encyrptedToken: String = EncryptionUtils.encrypt2(context, token.toJson())
            if (encyrptedKey.isNotEmpty() && encyrptedToken.isNotEmpty()) {
                editor.putString(encyrptedKey, encyrptedToken)
            } else {
                Logger2.log.error("Problem saving token (within %s)", context.packageName)
            }
        }
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit()
    }

    /**
     * ArrayList.add always returns true, so this always persists. Adding the same token twice
     * keeps both entries in the list.
     */
    @Synchronized
    fun saveToken(token: OAuthToken): Boolean =
        if (tokens.add(token)
        ) persist() else run {
                Logger2.log.error("Failed to save token (within %s)", contextRef.get()?.packageName)
                false
            }

    companion object {
        /**
         * One list is shared by all instances of the store.
         */
        @JvmField
        var tokens : ArrayList<OAuthToken> = ArrayList()
    }
}
