package app.prefs

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.RateLimitChecker
import oauth.OAuthToken
import oauth.OAuthTokenImpl
import oauth.SharedPreferencesTokenStore
import org.json.JSONObject
import logging.Logger2
import unnamed.StringBuilders

/**
 * Build and request OAuth 2.0 token
 *
 * @param context The context to use
 */
class OAuthClient(context: Context) : BaseAuthClient(context.applicationContext) {
    @JvmField
    val context: Context

    @JvmField
    val tokenStore: AuthService

    @JvmField
    val rateLimiter: ServerConfig

    /**
     * `true` to store token, `false` to not store them
     */
    @JvmField
    var storeTokens: Boolean

    /**
     * The client identifier associated with your application
     */
    @JvmField
    var clientId: String? = null

    /**
     * The client secret associated with your application
     */
    @JvmField
    var clientSecret: String? = null

    /**
     * Request an access token via client credentials
     *
     * @return The new token or null if an error occurred
     */
    @Nullable
    open fun requestClientCredentialsToken(): OAuthToken? {
        return requestClientCredentialsToken(false)
    }

    /**
     * Request an access token via client credentials
     *
     * @param useOta `true` to use OTA headers from SMF; otherwise, `false`
     * @return The new token or null if an error occurred
     */
    @Nullable
    open fun requestClientCredentialsToken(useOta: Boolean): OAuthToken? {
        return requestAccessToken("client_credentials", null, null, null, useOta)
    }

    /**
     * Request an access token from a refresh token
     *
     * @param token  The refresh token
     * @param useOta `true` to use OTA headers from SMF; otherwise, `false`
     * @return The new token or null if an error occurred
     */
    @Nullable
    open fun refreshAccessToken(@NonNull token: OAuthToken, useOta: Boolean): OAuthToken? {
        // Both stored values are the encrypted forms, so this only checks that the setters were
        // called; decryption happens per request.
        if (clientId.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            Logger2.warn("refreshAccessToken(): Client ID or secret was empty")
            return null
        }

        // The same message code is used for issuing, refreshing and revoking; the transaction id
        // and grant type in the bundle tell them apart.
        val message = connector.obtainMessage(1)
        val data = Bundle()

        data.putInt("smf_transaction_id", 0)
        data.putString("smf_oauth_client_id", EncryptionUtils.decrypt2(context, clientId))
        data.putString("smf_oauth_client_secret", EncryptionUtils.decrypt2(context, clientSecret))
        data.putString("smf_oauth_grant_type", "refresh_token")
        data.putString("smf_oauth_refresh_token", token.refreshToken)

        val retryCount = tokenStore.getRetryCount()
        // OTA is requested only when the caller asks for it and the stored retry count has reached
        // 6; with useOta false the flag is never sent.
        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        // The lockout check runs before the message is sent and is not caught here, so a
        // locked-out device fails this call by exception instead of returning null.
        RateLimitChecker.checkLockout(rateLimiter)
        // The bucket value is read on every call, even when it is not attached below.
        val rateLimitValue = EncryptionUtils.checkRateLimit(context)
        // Diagnostic fields are added only once the retry count is above 11 (12 or more), so
        // requests at 6 to 11 may carry the OTA flag without them.
        if (retryCount > 11) {
            // Get host app's version name
            var versionName = ""
            try {
                // A failure to read package info is logged and the empty version name is still
                // sent; the request is not aborted.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
            } catch (e: Exception) {
                Logger2.error(e, "request(): unable to get package info")
            }

            data.putString("smf_sdk_version_name", "6.7.1")
            data.putString("smf_calling_app_version_name", versionName)
            data.putString("smf_bucket_value", rateLimitValue.toString())
        }

        message.setData(data)

        val response = connector.sendRequest(message)
        if (null == response) {
            Logger2.warn("refreshAccessToken(): Error refreshing access token")
            return null
        } else if (ErrorResponse.hasErrors(response)) {
            Logger2.warn("refreshAccessToken(): Error refreshing access token: %s", response)
            // The error is recorded with the rate limiter before throwing, so repeated server
            // errors count toward lockout.
            RateLimitChecker.recordError(response, rateLimiter)
            // Server errors throw, while a null response or an unparsable token returns null;
            // callers must handle both outcomes.
            throw GenericErrorException(ErrorResponse.fromJson(response))
        }

        // The cast below assumes fromJsonObject2 always yields an OAuthTokenImpl.
        val newToken = OAuthTokenImpl.fromJsonObject2(context, response) ?: return null
        (newToken as OAuthTokenImpl).grantType = token.grantType
        // The grant type is copied from the old token so a refreshed token keeps the grant it was
        // first issued under.
        if (storeTokens) {
            // The store is removed from and then saved to; if saving fails the old token is
            // already gone and the failure is not reported.
            val tokenStore = SharedPreferencesTokenStore(context)
            // Remove old token
            tokenStore.removeToken(token)
            // Save new one
            tokenStore.saveToken(newToken)
        }
        return newToken
    }

    /**
     * Request an access token
     *
     * @param grantType The grant type for this request
     * @param code      The authorization code
     * @param param1    Application parameter may be `null`
     * @param param2    Application parameter may be `null`
     * @param useOta    `true` to use OTA headers from SMF; otherwise, `false`
     * @return The new token or null if an error occurred
     */
    @Nullable
    fun requestAccessToken(@NonNull grantType: String, @Nullable code: String?, @Nullable param1: String?, @Nullable param2: String?, useOta: Boolean): OAuthToken? {
        if (clientId.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            Logger2.warn("requestAccessToken(): Client ID or secret was empty")
            return null
        }

        val message = connector.obtainMessage(1)
        val data = Bundle()

        data.putInt("smf_transaction_id", 0)
        data.putString("smf_oauth_client_id", EncryptionUtils.decrypt2(context, clientId))
        data.putString("smf_oauth_client_secret", EncryptionUtils.decrypt2(context, clientSecret))
        data.putString("smf_oauth_grant_type", grantType)
        // The code is added only when it is non-null and non-empty, so client-credentials requests
        // send no code key.
        if (code?.isNullOrEmpty() == false)
        {
            data.putString("smf_oauth_code", code)
        }

        val retryCount = tokenStore.getRetryCount()
        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        RateLimitChecker.checkLockout(rateLimiter)
        val rateLimitValue = EncryptionUtils.checkRateLimit(context)

        if (retryCount > 11) {
            // Get host app's version name
            var versionName = ""
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
            } catch (e: Exception) {
                Logger2.error(e, "request(): unable to get package info")
            }

            data.putString("smf_sdk_version_name", "6.7.1")
            data.putString("smf_calling_app_version_name", versionName)
            data.putString("smf_bucket_value", rateLimitValue.toString())
        }

        message.setData(data)

        val response = connector.sendRequest(message)
        if (null == response) {
            Logger2.warn("requestAccessToken(): Error requesting access token, response is empty")
            return null
        } else if (ErrorResponse.hasErrors(response)) {
            Logger2.warn("requestAccessToken(): Error requesting access token: %s", response)
            RateLimitChecker.recordError(response, rateLimiter)
            throw GenericErrorException(ErrorResponse.fromJson(response))
        }

        val newToken = OAuthTokenImpl.fromJsonObject2(context, response) ?: return null
        // The grant type is set on the token before saving, so the stored copy carries it.
        val impl = newToken as OAuthTokenImpl
        impl.grantType = grantType
        if (storeTokens) {
            val tokenStore = SharedPreferencesTokenStore(context)
            // Unlike refresh, a failed save here throws with the token's JSON in the message
            // rather than returning the unsaved token.
            if (!tokenStore.saveToken(newToken)) {
                throw GenericErrorException(impl.toJson()?.let { StringBuilders.newMessage(13, it) })
            }
        }

        return newToken
    }

    /**
     * Launch the framework authorize activity
     *
     * @param launchPoint      The Activity that is launching authorize
     * @param brandName        The brand name - `null` for default brand name
     * @param requestCode      The request code to store the result in onActivityResult
     * @param trackingId       The unique tracking ID sent by application
     * @param subscriptionId   The subscription ID associated with user account may be `null`
     *
     * @return `true` if the activity was successfully
     * started; otherwise, `false`
     */
    open fun authorize(@NonNull launchPoint: Activity, @Nullable brandName: String?, requestCode: Int, @Nullable trackingId: String?, @Nullable subscriptionId: Int?): Boolean {
        // Lockout and rate limiting are checked up front and turned into a false return, so no
        // activity is started while locked out.
        try {
            RateLimitChecker.checkLockout(rateLimiter)
            EncryptionUtils.checkRateLimit(context)
        } catch (e: GenericErrorException) {
            Logger2.error(e, "device is in lockout or rate limited")
            return false
        }

        val intent = Intent("com.evdaro.ms.smf.action.AUTHORIZE_CLIENT")
        // When the framework package cannot be resolved the intent falls back to the launching
        // app's own package, which then must handle the authorize action or the launch fails
        // below.
        val smfAppPackageName = PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2)
        if (smfAppPackageName.isNullOrEmpty()) {
            intent.setPackage(launchPoint.getPackageName())
        } else {
            intent.setPackage(smfAppPackageName)
        }

        if (brandName?.isNullOrEmpty() == false) {
            intent.putExtra("smf_oauth_brand", brandName)
        }
        intent.putExtra("smf_oauth_client_id", EncryptionUtils.decrypt2(context, clientId))
        intent.putExtra("smf_oauth_client_secret", EncryptionUtils.decrypt2(context, clientSecret))
        // A redirect URI of "oob" means the code comes back through onActivityResult rather than
        // through a redirect.
        intent.putExtra("smf_oauth_redirect_uri", "oob")
        intent.putExtra("smf_oauth_response_type", "code")
        if (subscriptionId != null) {
            intent.putExtra("smf_subscription_id", subscriptionId)
        }
        if (trackingId?.isNullOrEmpty() == false) {
            intent.putExtra("smf_tracking_id", trackingId)
        }

        try {
            launchPoint.startActivityForResult(intent, requestCode)
            return true
        } catch (e: ActivityNotFoundException) {
            Logger2.error(e, "Failed to launch authorize activity")
            return false
        }
    }

    /**
     * Requests an access token from an authorization code
     *
     * @param code The authorization code that was returned from authorize
     * @param useOta `true` to use OTA headers from SMF; otherwise, `false`
     *
     * @return The new token or null if an error occurred
     */
    open fun requestAccessTokenFromCode(@NonNull code: String, useOta: Boolean): OAuthToken? {
        return requestAccessToken("authorization_code", code, null, null, useOta)
    }

    /**
     * Revoke an access token
     *
     * @param token The token to revoke
     * @param useOta `true` to use OTA headers from SMF; otherwise, `false`
     *
     * @return `true` if the token was revoked; otherwise, `false`
     */
    open fun revokeAccessToken(@NonNull token: OAuthToken, useOta: Boolean): Boolean {
        if (clientId.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            Logger2.warn("revokeAccessToken(): Client ID or secret was empty")
            return false
        }

        val message = connector.obtainMessage(1)
        val data = Bundle()

        // Transaction id 1 marks this as a revoke; issue and refresh send 0.
        data.putInt("smf_transaction_id", 1)
        data.putString("smf_oauth_client_id", EncryptionUtils.decrypt2(context, clientId))
        data.putString("smf_oauth_client_secret", EncryptionUtils.decrypt2(context, clientSecret))
        // The whole token is sent as JSON rather than only its access or refresh string.
        data.putString("smf_oauth_token", token.toJson())

        val retryCount = tokenStore.getRetryCount()
        if (useOta && retryCount >= 6) {
            data.putBoolean("smf_use_ota", true)
        }

        RateLimitChecker.checkLockout(rateLimiter)
        val rateLimitValue = EncryptionUtils.checkRateLimit(context)

        if (retryCount > 11) {
            // Get host app's version name
            var versionName = ""
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName
            } catch (e: Exception) {
                Logger2.error(e, "request(): unable to get package info")
            }

            data.putString("smf_sdk_version_name", "6.7.1")
            data.putString("smf_calling_app_version_name", versionName)
            data.putString("smf_bucket_value", rateLimitValue.toString())
        }

        message.setData(data)

        val response = connector.sendRequest(message)
        if (null == response) {
            Logger2.warn("revokeAccessToken(): Error refreshing access token")
            return false
        } else if (ErrorResponse.hasErrors(response)) {
            Logger2.warn("revokeAccessToken(): Error revoking access token: %s", response)
            RateLimitChecker.recordError(response, rateLimiter)
            throw GenericErrorException(ErrorResponse.fromJson(response))
        }

        // The local copy is removed only after the server confirmed the revoke; on error the token
        // stays stored.
        if (storeTokens) {
            val tokenStore = SharedPreferencesTokenStore(context)
            tokenStore.removeToken(token)
        }
        return true
    }

    /**
     * Set the client id
     *
     * @param clientId The client id
     * @return This instance for chaining
     */
    open fun setClientId(@NonNull clientId: String): OAuthClient {
        // Only the encrypted form is kept in the field; every request decrypts it again with the
        // application context.
        this.clientId = EncryptionUtils.encrypt2(context, clientId)
        return this
    }

    /**
     * Set the client secret
     *
     * @param clientSecret The client secret
     * @return This instance for chaining
     */
    open fun setClientSecret(@NonNull clientSecret: String): OAuthClient {
        this.clientSecret = EncryptionUtils.encrypt2(context, clientSecret)
        return this
    }

    /**
     * The application context is used throughout so the client does not hold on to an Activity.
     */
    init {
        this.context = context.applicationContext
        tokenStore = AuthService.getInstance(context.applicationContext)
        rateLimiter = ServerConfig.getInstance(context.applicationContext)
        // Tokens are stored by default; set storeTokens to false to only return them.
        storeTokens = true
    }
}
