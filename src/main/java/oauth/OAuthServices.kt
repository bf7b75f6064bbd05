package oauth

import android.app.Activity
import android.content.Context
import app.prefs.OAuthClient

/**
 * The activation flow's view of the OAuth client: login starts the authorize activity, the rest
 * exchange, refresh and revoke tokens.
 */
class OAuthServices(context: Context) {
    private val client = OAuthClient(context)

    fun setClientId(clientId: String): OAuthServices = apply { client.setClientId(clientId) }

    fun setClientSecret(clientSecret: String): OAuthServices = apply { client.setClientSecret(clientSecret) }

    fun login(activity: Activity, brand: String?, requestCode: Int, trackingId: String?, subscriptionId: Int?): Boolean =
        client.authorize(activity, brand, requestCode, trackingId, subscriptionId)

    fun requestClientCredentialsToken(useOta: Boolean): OAuthToken? = client.requestClientCredentialsToken(useOta)

    fun exchangeCode(code: String, useOta: Boolean): OAuthToken? = client.requestAccessTokenFromCode(code, useOta)

    fun refreshToken(token: OAuthToken, useOta: Boolean): OAuthToken? = client.refreshAccessToken(token, useOta)

    fun revokeToken(token: OAuthToken, useOta: Boolean): Boolean = client.revokeAccessToken(token, useOta)
}
