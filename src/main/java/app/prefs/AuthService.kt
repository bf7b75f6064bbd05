package app.prefs

import android.content.Context
import android.os.Bundle
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import oauth.OAuthToken
import org.json.JSONObject

interface AuthService {

    fun getRetryCount(): Int

    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class
    )
    fun fetch(requestDescriptor: Int, request: Bundle?): JSONObject?

    /**
     * Fetches a response for the given request using the passed-in OAuthToken.
     *
     * @return the response as a JSONObject
     */
    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        RecoverableAuthException::class,
        UnrecoverableAuthException::class,
        ClientException::class
    )
    fun fetchWithToken(oauthToken: OAuthToken, requestDescriptor: Int, requestBody: String, request: Bundle?): JSONObject?

    companion object Factory {

        /**
         * Default value for the request descriptor.
         */
        const val DEFAULT = 0

        /**
         * Returns a new ServiceRequester on each call, bound to the application context.
         */
        @Synchronized
        fun getInstance(context: Context): AuthService {
            return ServiceRequester(context.applicationContext)
        }
    }


}
