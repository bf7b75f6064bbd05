/*
 * Builds request bundles for subscriber operations, sends them through the shared AuthService
 * client's fetchWithToken with an OAuth token, and turns the JSON replies into SocInfo lists,
 * SocOrderResult, PromotionInfo or SwapValidationResult objects. Most requests read
 * smfClient.getRetryCount() and use it as a set of thresholds. At 6 or more, useOta adds
 * smf_use_ota. When no mdn is given, a count below 2 throws invalid_client, 2 selects the plain
 * cdma/imei flags and 3 or more selects the "_req" flags. A count below 4 sends the
 * add/remove/swap/message writes with verb 2 rather than 1. The interface overrides mostly
 * delegate to the public helper methods, and instances are built only through the companion
 * create().
 */
package com.evdaro.ms.smf.subscriber

import android.content.Context
import android.os.Bundle
import android.telecom.TelecomManager
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import logging.Logger
import oauth.OAuthToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.prefs.AuthService
import app.prefs.BaseClient
import app.uicc.ConnectionStatus
import unnamed.StringBuilders

/**
 * The constructor is private, so create() is the only way to get an instance. When subscriptionId
 * is null, no smf_subscription_id key is sent; when it is non-null, every request needs a retry
 * count of at least 18.
 */
class SubscriberManagerImpl private constructor(context: Context, val subscriptionId: Int?) : BaseClient(context.applicationContext), SocService, SubscriberManager {

    /**
     * One client obtained from the application context serves every request of this instance; its
     * retry count is re-read at the start of each call rather than cached here.
     */
    private val smfClient = AuthService.getInstance(context.applicationContext)

    private val mTelecomManager by lazy { context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager? }

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Requests the "available" options. For example, with a retry count of 2 and both mdn and
     * identifier null or empty, the bundle gets smf_use_cdma_mdn and smf_use_imei; with a count of
     * 1 in that case, it throws before any network call.
     */
    override fun listSocInfos(token: OAuthToken, mdn: String?, identifier: String?, filter: String, useOta: Boolean): List<SocInfo>? {
        val b = Bundle()
        if (filter.isNotEmpty())
            b.putString("filter", filter)
        b.putString("type", "available")
        // The count is read once, so every threshold below is compared against the same value.
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        when {
            // The fallback flags are used only when both mdn and identifier are missing; if either
            // is present, the else branch runs even if the other is null.
            mdn.isNullOrEmpty() && identifier.isNullOrEmpty() -> if (retryCount >= 3) {
                b.putBoolean("smf_use_cdma_mdn_req", true)
                b.putBoolean("smf_use_imei_req", true)
            } else if (retryCount >= 2) {
                b.putBoolean("smf_use_cdma_mdn", true)
                b.putBoolean("smf_use_imei", true)
            } else throw invalidClientException()
            else -> {
                // If only identifier was supplied, mdn is stored here as a null value under "mdn".
                b.putString("mdn", mdn)
                // MEID-shaped identifiers are sent as "meid", everything else as "imei"
                if (!identifier.isNullOrEmpty() && ConnectionStatus.isValidDeviceId(identifier))
                    b.putString("meid", identifier)
                else b.putString("imei", identifier)
            }
        }

        // This precondition is checked only after the bundle is built, but before any request is
        // sent, so a throw here never reaches the server.
        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val response = smfClient.fetchWithToken(token, 0, "/smf/2.0/subscribers/options", b)
        // A null response, or one without "data", yields an empty list rather than null. A "data"
        // value that is not an array also gives an empty list.
        return if (response != null && response.has("data")) {
            when (val data = response.optJSONArray("data")) {
                null -> emptyList<SocInfo>()
                else -> {
                    val result: ArrayList<SocInfo> = ArrayList()
                    // optJSONObject returns null for entries that are not objects, and that null
                    // is passed to SocInfoImpl.fromJson unchanged.
                    var index = 0
                    while (index < data.length())
                        result.add(SocInfoImpl.fromJson(data.optJSONObject(index++)))
                    result
                }
            }
        } else {
            Logger.warn("Failed to retrieve a response back from the client")
            emptyList()
        }
    }

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Returns null without touching the client when option is empty. Otherwise it sends the soc
     * code to the options/remove endpoint, where a missing mdn is handled only by the cdma flags
     * (no imei flags).
     */
    override fun placeSocOrder(token: OAuthToken, mdn: String?, option: String, useOta: Boolean): SocOrderResult? {
        if (option.isEmpty()) {
            Logger.error("removeOption(): Failed to provide an option")
            return null
        }
        val b = Bundle()
        b.putString("soc", option)
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        when {
            mdn.isNullOrEmpty() -> if (retryCount >= 3) {
                b.putBoolean("smf_use_cdma_mdn_req", true)
            } else if (retryCount >= 2) {
                b.putBoolean("smf_use_cdma_mdn", true)
            } else throw invalidClientException()
            else -> b.putString("mdn", mdn)
        }

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        // For example, a count of 3 gives verb 2 and a count of 5 gives verb 1.
        val verb = if (retryCount < 4) 2 else 1
        val response = smfClient.fetchWithToken(token, verb, "/smf/2.0/subscribers/options/remove", b)
        if (response != null && response.has("data")) {
            // remove() takes "data" out of the response; the cast throws if it is present but not
            // an object. If "data" holds JSON null, the cast yields null, and the method returns
            // null from inside this branch without logging the warning below.
            val data = response.remove("data") as JSONObject?
            return data?.run {
                val info = SocOrderResultImpl()
                // Each known field is removed so that putExtras(this) only receives the keys left
                // over. The non-null String cast on socCode throws if that key is absent or null.
                info.expirationDate = remove("expirationDate") as String?
                info.recurringCharge = remove("recurringCharge") as String?
                info.socCode = remove("socCode") as String
                info.startDate = remove("startDate") as String?
                info.subscriberId = remove("subscriberId") as String?
                info.putExtras(this)
                info
            }
        }
        Logger.warn("removeOption(): Failed to retrieve a response back from the client")
        return null
    }

    @Throws(GenericErrorException::class, MissingParameterException::class, RecoverableAuthException::class,
            UnrecoverableAuthException::class, ClientException::class, JSONException::class)
    /**
     * Runs validateSwapRequest with no imei.
     */
    override fun validateSwap(token: OAuthToken, mdn: String, useOta: Boolean): SwapValidationResult? =
            validateSwapRequest(token, mdn, null, useOta)

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Promotions are always fetched with useOta false, so smf_use_ota is never set on this path.
     */
    override fun getPromotion(token: OAuthToken, id: String): PromotionInfo? =
            fetchPromotionInfo(token, id, false)

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Same flow as listSocInfos, but with type "current" and include_expired sent as the string
     * "true" or "false". No identifier is involved, so a missing mdn falls back to the cdma flags
     * alone.
     */
    override fun listSocInfosByFilter(token: OAuthToken, mdn: String?, filter: String, includeExpired: Boolean, useOta: Boolean): List<SocInfo>? {
        val b = Bundle()
        if (filter.isNotEmpty())
            b.putString("filter", filter)
        b.putString("include_expired", includeExpired.toString())
        b.putString("type", "current")
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        when {
            mdn.isNullOrEmpty() -> if (retryCount >= 3) {
                b.putBoolean("smf_use_cdma_mdn_req", true)
            } else if (retryCount >= 2) {
                b.putBoolean("smf_use_cdma_mdn", true)
            } else throw invalidClientException()
            else -> b.putString("mdn", mdn)
        }

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val response = smfClient.fetchWithToken(token, 0, "/smf/2.0/subscribers/options", b)
        return if (response != null && response.has("data")) {
            when (val data = response.optJSONArray("data")) {
                null -> emptyList<SocInfo>()
                else -> {
                    val result: ArrayList<SocInfo> = ArrayList()
                    var index = 0
                    while (index < data.length())
                        result.add(SocInfoImpl.fromJson(data.optJSONObject(index++)))
                    result
                }
            }
        } else {
            Logger.warn("getCurrentOptions(): Failed to retrieve a response back from the client")
            emptyList()
        }
    }

    @Throws(GenericErrorException::class, RecoverableAuthException::class, UnrecoverableAuthException::class,
            ClientException::class, MissingParameterException::class)
    /**
     * Posts mdn and message to the message endpoint, always with verb 1. Any non-null response
     * counts as true; its contents are not inspected.
     */
    override fun isSocEligible(token: OAuthToken, mdn: String, message: String, useOta: Boolean): Boolean {
        val b = Bundle()
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)

        b.putString("mdn", mdn)
        b.putString("message", message)

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        if (smfClient.fetchWithToken(token, 1, "/smf/2.0/subscribers/message", b) == null) {
            Logger.warn("messageSubscriber(): Failed to retrieve a response back from the client")
            return false
        }
        return true
    }

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Delegates to addOptionNoMdn, so the request goes to the options/add endpoint with no mdn and
     * depends on a retry count of at least 2.
     */
    override fun cancelSocOrder(token: OAuthToken, option: String): SocOrderResult? =
            addOptionNoMdn(token, option, false)

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Passes nextBillCycle false, so next_bill_cycle is sent as "false"; no contract id is passed.
     */
    override fun modifySocOrder(token: OAuthToken, mdn: String?, option: String, useOta: Boolean): SocOrderResult? =
            addOptionRequest(token, mdn, option, false, null, useOta)

    @Throws(GenericErrorException::class, UnrecoverableAuthException::class, RecoverableAuthException::class,
            MissingParameterException::class, ClientException::class)
    /**
     * Uses performDeviceSwapRequest with null imei and iccid, so the result only reflects whether
     * the swap endpoint returned a response.
     */
    override fun isSwapAllowed(token: OAuthToken, mdn: String, useOta: Boolean): Boolean =
            performDeviceSwapRequest(token, mdn, null, null, useOta)

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Shared by the add-style overrides. An empty option returns null before the client is
     * consulted. Unlike the other methods, the subscriptionId precondition here is checked before
     * the ota and mdn flags are added.
     */
    fun addOptionRequest(token: OAuthToken, mdn: String?, option: String, nextBillCycle: Boolean?, contractId: Long?, useOta: Boolean): SocOrderResult? {
        if (option.isEmpty()) {
            Logger.error("addOption(): Failed to provide an option")
            return null
        }

        val b = Bundle()
        b.putString("soc", option)
        // A null nextBillCycle leaves the key out entirely instead of sending a default.
        nextBillCycle?.run { b.putString("next_bill_cycle", this.toString()) }

        if (smfClient.getRetryCount() < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        when {
            mdn.isNullOrEmpty() -> if (retryCount >= 3) {
                b.putBoolean("smf_use_cdma_mdn_req", true)
            } else if (smfClient.getRetryCount() >= 2) {
                b.putBoolean("smf_use_cdma_mdn", true)
            } else throw invalidClientException()
            else -> b.putString("mdn", mdn)
        }

        val verb: Int = if (retryCount < 4) 2 else 1
        val response = smfClient.fetchWithToken(token, verb, "/smf/2.0/subscribers/options/add", b)
        if (response != null && response.has("data")) {
            // This is the same extraction as in placeSocOrder: a non-object "data" throws, a null
            // "data" returns null silently, and a missing socCode throws.
            val data = response.remove("data") as JSONObject?
            return data?.run {

                val info = SocOrderResultImpl()
                info.expirationDate = remove("expirationDate") as String?
                info.recurringCharge = remove("recurringCharge") as String?
                info.socCode = remove("socCode") as String
                info.startDate = remove("startDate") as String?
                info.subscriberId = remove("subscriberId") as String?
                info.putExtras(this)
                info
            }
        }
        Logger.warn("addOption(): Failed to retrieve a response back from the client")
        return null
    }

    @Throws(UnrecoverableAuthException::class, RecoverableAuthException::class, MissingParameterException::class,
            GenericErrorException::class, ClientException::class)
    /**
     * Always passes a null mdn, so addOptionRequest must take the retry-count fallback; with a
     * count below 2 it throws invalid_client.
     */
    fun addOptionNoMdn(token: OAuthToken, option: String, useOta: Boolean): SocOrderResult? =
            addOptionRequest(token, null, option, useOta, null, false)

    @Throws(UnrecoverableAuthException::class, MissingParameterException::class, GenericErrorException::class,
            ClientException::class, RecoverableAuthException::class)
    /**
     * The request never carries an mdn, so the fallback flags are set unconditionally from the
     * retry count. A count of 0 or 1 throws before the subscription check. The request goes to the
     * 3.0 profiling path with verb 1.
     */
    fun fetchPromotionInfo(token: OAuthToken, id: String, useOta: Boolean): PromotionInfo? {
        val b = Bundle()
        b.putString("id", id)
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        if (retryCount >= 3) {
            b.putBoolean("smf_use_cdma_mdn_req", true)
            b.putBoolean("smf_use_imei_req", true)
        } else if (retryCount >= 2) {
            b.putBoolean("smf_use_cdma_mdn", true)
            b.putBoolean("smf_use_imei", true)
        } else throw invalidClientException()

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val response = smfClient.fetchWithToken(token, 1, "/smf/3.0/devices/targeted/profiling", b)
        if (response != null && response.has("data")) {
            val data = response.remove("data") as JSONObject?
            return data?.run {
                val promo = PromotionInfoImpl()
                // The "soc" object is removed before putExtras, so it is not duplicated in the
                // extras. An absent soc passes null to SocInfoImpl.fromJson.
                promo.soc = SocInfoImpl.fromJson(remove("soc") as JSONObject?)
                promo.putExtras(this)
                promo
            }
        }
        Logger.warn("empty response")
        return null
    }

    @Throws(GenericErrorException::class, UnrecoverableAuthException::class, RecoverableAuthException::class,
            MissingParameterException::class, ClientException::class)
    /**
     * A retry count of 0 or 1 throws. Above that, the imei and iccid request flags are always set,
     * and the verb is 1 from a count of 4 upward, otherwise 2. Returns true for any non-null
     * response.
     */
    fun performDeviceSwapRequest(token: OAuthToken, mdn: String, imei: String?, iccid: String?, useOta: Boolean): Boolean {
        val b = Bundle()
        b.putString("mdn", mdn)
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        if (retryCount <= 1) throw invalidClientException()
        b.putBoolean("smf_use_imei", true)
        b.putBoolean("smf_use_iccid", true)

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val verb = if (retryCount >= 4) 1 else 2
        if (smfClient.fetchWithToken(token, verb, "/smf/2.0/subscribers/device/swap", b) == null) {
            Logger.warn("performDeviceSwap(): Failed to retrieve a response back from the client")
            return false
        }
        return true
    }

    @Throws(GenericErrorException::class, MissingParameterException::class, RecoverableAuthException::class,
            UnrecoverableAuthException::class, ClientException::class, JSONException::class)
    /**
     * Reads "success" as a non-null Boolean, so the cast throws when that key is missing. Nested
     * validation data and changed SOCs are optional.
     */
    fun validateSwapRequest(token: OAuthToken, mdn: String, imei: String?, useOta: Boolean): SwapValidationResult? {
        val b = Bundle()
        b.putString("mdn", mdn)
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)

        if (retryCount <= 1) throw invalidClientException()
        b.putBoolean("smf_use_imei", true)

        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        if (subscriptionId != null)
            b.putInt("smf_subscription_id", subscriptionId)

        val response = smfClient.fetchWithToken(token, 0, "/smf/2.0/subscribers/swap/validate", b)
        if (response != null && response.has("data")) {
            val data = response.remove("data") as JSONObject?
            return data?.run {
                val info = SwapValidationResultImpl()
                info.success = remove("success") as Boolean
                val validationError = remove("validationError") as JSONObject?
                info.validationError =  validationError?.run {
                    val error = SwapValidationResultImpl.ValidationErrorImpl()
                    // Inside run, remove() acts on validationError. Checking has() first leaves
                    // errorType and errorCode at their defaults when absent, instead of failing
                    // the Int cast.
                    if (validationError.has("errorType")) {
                        error.errorType = remove("errorType") as Int
                    }

                    if (validationError.has("errorCode")) {
                        error.errorCode = remove("errorCode") as Int
                    }

                    // These two keys are read without a has() check, since their nullable casts
                    // accept a missing value.
                    error.errorName = remove("errorName") as String?
                    error.errorDescription = remove("errorDescription") as String?

                    if (validationError.has("incompatibleSocs")) {
                        val incompatibleSoc = remove("incompatibleSocs") as JSONArray?
                        error.incompatibleSocs = incompatibleSoc?.run {
                            // The list is pre-sized to the array length. Each entry is read with
                            // optString, so non-string entries are converted rather than skipped.
                            val incompatibleSocs: ArrayList<String> = ArrayList(incompatibleSoc.length())
                            var index = 0
                            while (index < incompatibleSoc.length())
                                incompatibleSocs.add(incompatibleSoc.optString(index++))
                            incompatibleSocs
                        }
                    }
                    error
                }

                val changedSocs = remove("changedSocs") as JSONArray?
                info.changedSocs = changedSocs?.run {
                    val socList: ArrayList<SocInfo> = ArrayList(changedSocs.length())
                    var index = 0
                    while (index < changedSocs.length())
                        // getJSONObject throws JSONException on a non-object entry, unlike the
                        // optJSONObject reads in the list methods; this is why JSONException
                        // appears in @Throws.
                        socList.add(SocInfoImpl.fromJson(changedSocs.getJSONObject(index++)))
                    socList
                }

                // At this point the object holds only the keys not removed above; these become
                // extras.
                info.putExtras(this)
                info
            }
        }
        // This is reached only when the response is null or has no "data"; a null "data" returns
        // null earlier without logging.
        Logger.warn("performDeviceSwap(): Failed to retrieve a response back from the client")
        return null
    }

    @Throws(GenericErrorException::class, UnrecoverableAuthException::class, RecoverableAuthException::class,
            MissingParameterException::class, ClientException::class)
    /**
     * With no mdn fallback, the only thresholds here are the ota flag, the subscription
     * precondition and the verb choice. The result is true exactly when fetchWithToken returns
     * non-null.
     */
    override fun sendMessage(token: OAuthToken, mdn: String, message: String, useOta: Boolean): Boolean {
        val b = Bundle()
        b.putString("mdn", mdn)
        b.putString("message", message)
        val retryCount = smfClient.getRetryCount()
        if (useOta && retryCount >= 6)
            b.putBoolean("smf_use_ota", true)
        if (retryCount < 18 && subscriptionId != null)
            throw invalidClientException()
        subscriptionId?.let { b.putInt("smf_subscription_id", it) }
        return smfClient.fetchWithToken(token, if (retryCount < 4) 2 else 1, "/smf/2.0/subscribers/message", b) != null
    }

    /**
     * A subscriber without an mdn throws invalid_client before any bundle is built.
     */
    override fun swapSubscriber(token: OAuthToken, subscriber: SubscriberInfo, imei: String?, iccid: String?, useOta: Boolean): Boolean =
            performDeviceSwapRequest(token, subscriber.mdn ?: throw invalidClientException(), imei, iccid, useOta)

    /**
     * A SocInfo with a null code throws invalid_client; otherwise it is added with no
     * next_bill_cycle key.
     */
    override fun addSoc(token: OAuthToken, mdn: String?, soc: SocInfo, useOta: Boolean): SocOrderResult? =
            addOptionRequest(token, mdn, soc.code ?: throw invalidClientException(), null, null, useOta)

    /**
     * Creates a new GenericErrorException on every call; all argument and retry-count rejections
     * in this class throw it.
     */
    private fun invalidClientException() = GenericErrorException(StringBuilders.newMessage(1, "invalid_client"))

    companion object SubscriberManagerFactory {
        // Locks on the companion object while building, but each call still returns a new
        // instance; it is not cached.
        fun create(context: Context, subscriptionId:Int?): SubscriberManagerImpl = synchronized(this) { SubscriberManagerImpl(context.applicationContext, subscriptionId) }
    }
}
