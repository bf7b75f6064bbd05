/*
 * Declares the two account lookups a client must provide, each taking an OAuth token and a useOta
 * flag, returning a list and declaring the same five exceptions. A companion object keeps a
 * private initial value.
 */
package smf

import com.evdaro.ms.smf.account.AccountInfo
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import oauth.OAuthToken

interface SmfAccountApi {

    @Throws(
        GenericErrorException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        ClientException::class
    )
    /**
     * ban picks the account whose subscribers are listed.
     */
    fun getSubscribers(token: OAuthToken, ban: String, useOta: Boolean): List<SubscriberInfo>

    @Throws(
        GenericErrorException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        ClientException::class
    )
    fun getAccounts2(token: OAuthToken, useOta: Boolean): List<AccountInfo>

    companion object {
        // Set once from begin, so it holds 0.
        private val INITIAL_VALUE = begin()

        internal fun begin(): Int {
            return 0
        }
    }
}
