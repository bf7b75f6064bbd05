package accounts

import android.content.Context
import com.evdaro.ms.smf.account.AccountInfo
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import oauth.OAuthToken
import smf.SmfAccountApi
import smf.SprintSmfClient

/** The signed-in user's accounts and the lines on one account. */
class AccountManager private constructor(private val api: SmfAccountApi) {

    fun getAccounts(token: OAuthToken, useOta: Boolean): List<AccountInfo> = api.getAccounts2(token, useOta)

    fun getSubscribers(token: OAuthToken, accountNumber: String, useOta: Boolean): List<SubscriberInfo> =
        api.getSubscribers(token, accountNumber, useOta)

    companion object {
        @JvmStatic
        fun create(context: Context): AccountManager = AccountManager(SprintSmfClient.create(context))
    }
}
