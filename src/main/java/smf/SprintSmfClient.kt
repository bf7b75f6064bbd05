/*
 * Fetches an account's subscribers and the user's accounts from the /smf/2.0 endpoints through an
 * AuthService and turns the JSON replies into SubscriberInfoImpl and AccountInfoImpl objects. Both
 * methods choose request options from the retry count and useOta, call fetchWithToken, return an
 * empty list when the expected array is missing, then build one object per entry. Known keys are
 * removed as they are read, so putExtras receives only keys without a dedicated field.
 */
package smf

import android.content.Context
import android.os.Bundle
import app.prefs.AuthService
import app.prefs.BaseClient
import com.evdaro.ms.smf.account.AccountInfo
import com.evdaro.ms.smf.account.AccountInfoImpl
import com.evdaro.ms.smf.device.DeviceInfoImpl
import com.evdaro.ms.smf.device.UiccInfoImpl
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.subscriber.PricePlanInfoImpl
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.evdaro.ms.smf.subscriber.SubscriberInfoImpl
import logging.Logger2
import oauth.OAuthToken
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The constructor is private, so instances come from create; the base class and the AuthService
 * both get the application context, not the caller's context.
 */
class SprintSmfClient private constructor(context: Context): BaseClient(context.applicationContext), SmfAccountApi {

    companion object {
        @JvmStatic
        fun create(context: Context): SprintSmfClient = SprintSmfClient(context.applicationContext)
    }

    /**
     * Sends the requests and reports the retry count that decides whether smf_use_ota is set.
     */
    private val client: AuthService = AuthService.Factory.getInstance(context.applicationContext)

    init {
        WeakReference(context.applicationContext)
    }

    /**
     * Retrieves the list of subscribers (lines) for a given account
     * @param ban account number
     */
    @Throws(
        GenericErrorException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        ClientException::class
    )
    override fun getSubscribers(token: OAuthToken , ban: String, useOta: Boolean)
    : List<SubscriberInfo> {

        val subscribers = mutableListOf<SubscriberInfo>()

        val bundle = Bundle()

        // With useOta true, a retry count of 6 adds smf_use_ota to the options; at 5 the bundle
        // stays empty but is still sent.
        val retryCount = client.getRetryCount()

        if (useOta && retryCount >= 6) {
            bundle.putBoolean("smf_use_ota", true)
        }

        // The placeholder is replaced with the account number, so ban 123 requests
        // /smf/2.0/accounts/123/subscribers.
        val response: JSONObject? = client.fetchWithToken(
                token,
                0,
                "/smf/2.0/accounts/{ban}/subscribers".replace("{ban}", ban),
                bundle)

        // A missing reply, or one without a data key, is logged and yields an empty list instead
        // of an exception.
        if (response == null || !response.has("data")) {
            Logger2.log("getAccountSubscribers(): failed to retrieve a response back from the client")
            return emptyList()
        }

        val data = response.remove("data") as JSONArray

        val len = data.length()

        // An empty data array returns the still empty list without entering the loop.
        when (len) {
            0 -> return subscribers
        }

        var i = 0
        while (i < len) {
            val index = i++
            val obj: JSONObject = data.optJSONObject(index)

            // Every read uses remove, so after the named fields are taken the object holds only
            // unrecognised keys for putExtras; an absent key gives null for the optional strings.
            val subscriber: SubscriberInfoImpl? = SubscriberInfoImpl().apply {
                this.accountStatus = obj.remove("accountStatus") as String?
                this.brand = obj.remove("brand") as String?
                this.status = obj.remove("status") as String?
                this.subscriberId = obj.remove("subscriberId") as String?

                if (obj.has("accountInterrupted")) {
                    // Read only when present, because a missing value cannot be cast to Boolean;
                    // otherwise the object's default stays.
                    this.accountInterrupted = obj.remove("accountInterrupted") as Boolean
                }

                this.mdn = obj.remove("mdn") as String?
                this.nai = obj.remove("nai") as String?

                this.device = DeviceInfoImpl.fromJson(obj.remove("device") as JSONObject?)

                // pricePlan and uicc are built alike: null when absent, else a child object whose
                // named keys are removed and whose remaining keys go to its own putExtras.
                val plan = obj.remove("pricePlan") as JSONObject?

                this.pricePlan = if (plan != null) {
                    PricePlanInfoImpl().apply {
                        this.code = plan.remove("code") as String?
                        this.name = plan.remove("name") as String?
                        putExtras(plan)
                    }
                } else {
                    null
                }

                val uicc = obj.remove("uicc") as JSONObject?

                this.uicc = if (uicc != null) {
                    UiccInfoImpl().apply {
                        this.iccid = uicc.remove("iccid") as String?
                        this.imsi = uicc.remove("imsi") as String?
                        putExtras(uicc)
                    }
                } else {
                    null
                }

                this.vbsId = obj.remove("vbsId") as String?
                this.accountType = obj.remove("accountType") as String?
                this.accountSubtype = obj.remove("accountSubtype") as String?
                this.lifelineExpirationDate = obj.remove("lifelineExpirationDate") as String?
                putExtras(obj)
            }

            subscribers.add(subscriber!!)
        }

        return subscribers
    }

    /**
     * Retrieves the list of available accounts associated with the user
     */
    @Throws(
        GenericErrorException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        MissingParameterException::class,
        ClientException::class
    )
    override fun getAccounts2(token: OAuthToken, useOta: Boolean): List<AccountInfo> {

        // Unlike getSubscribers, the bundle is null unless useOta is true and the retry count
        // exceeds 5.
        val bundle = client.getRetryCount().let {
            if (useOta && it > 5) {
                Bundle().apply {
                    this.putBoolean("smf_use_ota", true)
                }
            } else {
                null
            }
        }

        val response: JSONObject? = client.fetchWithToken(
                token, 0, "/smf/2.0/accounts", bundle)

        // Only a null reply is logged; a reply whose accounts key is missing or not an array
        // returns an empty list silently.
        if (response == null) {
            Logger2.log("getAccounts(): failed to retrieve a response back from the client")
            return emptyList()
        }

        val accountsArr = response.optJSONArray("accounts")

        if (accountsArr == null) {
            return emptyList()
        }

        val accounts = mutableListOf<AccountInfo>()

        val len = accountsArr.length()
        var i = 0

        when (len) {
            0 -> return accounts
        }

        while (i < len) {
            // Entries that are not JSON objects are skipped, so the result can be shorter than the
            // array.
            val index = i++
            val obj = accountsArr.optJSONObject(index) ?: continue

            obj.let {
                val account = AccountInfoImpl().apply {

                    // These seven fields and startDate and preferredLanguage below are cast to
                    // non-null String, so each entry must carry them as strings; the Int and
                    // Boolean fields are read only when their keys exist.
                    this.accountNumber = it.remove("accountNumber") as String

                    this.brand = it.remove("brand") as String

                    this.status = it.remove("status") as String

                    this.accountType = it.remove("accountType") as String

                    this.accountSubtype = it.remove("accountSubtype") as String

                    if (it.has("activeSubscriberCount")) {
                        this.activeSubscriberCount = it.remove("activeSubscriberCount") as Int
                    }

                    if (it.has("isDelinquent")) {
                        this.isDelinquent = it.remove("isDelinquent") as Boolean
                    }

                    if (it.has("billCycleStartDay")) {
                        this.billCycleStartDay = it.remove("billCycleStartDay") as Int
                    }

                    this.startDate = it.remove("startDate") as String

                    this.preferredLanguage = it.remove("preferredLanguage") as String

                    if (it.has("hasSpendingLimit")) {
                        this.hasSpendingLimit = it.remove("hasSpendingLimit") as Boolean
                    }

                    // adminMdn, zipCode and totalDue may be absent and then stay null; all
                    // remaining keys go to putExtras.
                    this.adminMdn = it.remove("adminMdn") as String?

                    this.zipCode = it.remove("zipCode") as String?

                    this.totalDue = it.remove("totalDue") as String?

                    putExtras(it)
                }

                accounts.add(account)
            }
        }

        return accounts
    }
}
