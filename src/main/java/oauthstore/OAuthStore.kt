package oauthstore

import android.content.Context
import oauth.SharedPreferencesTokenStore
import oauth.TokenStore

/** The token store the activation flow drops its user token from. */
class OAuthStore private constructor(store: SharedPreferencesTokenStore) : TokenStore by store {
    companion object {
        @JvmStatic
        fun create(context: Context): OAuthStore = OAuthStore(SharedPreferencesTokenStore(context.applicationContext))
    }
}
