/*
 * Reads SIM and carrier details from Android's telephony and subscription services, and decides
 * whether the device is on a home network. Most helpers go through ContextUtils.telephonyManager
 * and turn null values into empty strings. isOnHomeNetwork scans active subscriptions first, but
 * only when READ_PHONE_STATE is granted. If that path gives no answer, it falls back to the SIM
 * and network operator names. isHomeCarrier checks every name against the fixed carrier list.
 */
package com.valsaro.pr.androidcommon.sim

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import androidx.core.content.ContextCompat
import com.valsaro.popsigning.ContextUtils
import filelog.CoroutineUtils

object SimUtils {
    // Carrier names that count as the home network
    private val homeCarrierNames = listOf(
        "T-Mobile", "T-Mobile - US", "Best Cellular",
        "Boom Mobile", "Boost Mobile", "Consumer Cellular", "ECO Mobile", "Google Fi", "GoSmart Mobile",
        "KidsConnect", "Lycamobile", "Mango", "Metro by T-Mobile", "Mint Mobile", "Net10 Wireless",
        "Red Pocket Mobile", "Republic Wireless", "Simple Mobile", "SpeedTalk Mobile", "Straight Talk", "TelCel",
        "Teltik", "Tempo", "Ting", "TracFone", "Ultra Mobile", "US Mobile", "Walmart Family Mobile"
    )

    @JvmStatic
    fun networkOperatorName(context: Context): String {
        return ContextUtils.telephonyManager(context).networkOperatorName
    }

    @JvmStatic
    fun simOperatorName(context: Context): String {
        return ContextUtils.telephonyManager(context).simOperatorName
    }

    @JvmStatic
    fun getIccId(context: Context): String = try {
        ContextUtils.telephonyManager(context).simSerialNumber ?: ""
    } catch (ex: SecurityException) {
        CoroutineUtils.logException(ex)
        ""
    }

    @JvmStatic
    fun isEsimEnabled(context: Context): Boolean =
        (context.getSystemService(Context.EUICC_SERVICE) as? EuiccManager)?.isEnabled == true

    @JvmStatic
    fun getOperator(context: Context): String = ContextUtils.telephonyManager(context).simOperator ?: ""

    @JvmStatic
    fun getCountryIso(context: Context): String = ContextUtils.telephonyManager(context).simCountryIso ?: ""

    @JvmStatic
    fun getSubscriptionNames(context: Context): List<String> {
        // Without READ_PHONE_STATE granted, it returns an empty list without querying, and a null
        // subscription list also maps to an empty list.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) return emptyList()
        val subscriptionManager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        return subscriptionManager.activeSubscriptionInfoList.orEmpty().map { it.displayName.toString() }
    }

    @JvmStatic
    fun getActiveCarrierNames(context: Context): List<String> {
        val result: MutableList<String> = ArrayList()
        try {
            val localSubscriptionManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // The list is read only when at least one subscription is active. Any exception is
            // logged, and the names collected up to that point are still returned.
            if (localSubscriptionManager.activeSubscriptionInfoCount > 0) {
                val localList = localSubscriptionManager.activeSubscriptionInfoList
                for (localSubscriptionInfo in localList) {
                    result.add(localSubscriptionInfo.carrierName.toString())
                }
            }
        } catch (ex: Exception) {
            CoroutineUtils.logException(ex)
        }
        return result
    }

    @JvmStatic
    fun getSimStateName(context: Context): String {
        val nAndroidSimStateCode = ContextUtils.telephonyManager(context).simState
        // Maps the platform SIM state code to its constant name, so SIM_STATE_READY gives
        // "SIM_STATE_READY". Any code not listed gives an empty string.
        return when (nAndroidSimStateCode) {
            TelephonyManager.SIM_STATE_UNKNOWN -> "SIM_STATE_UNKNOWN"
            TelephonyManager.SIM_STATE_ABSENT -> "SIM_STATE_ABSENT"
            TelephonyManager.SIM_STATE_PIN_REQUIRED -> "SIM_STATE_PIN_REQUIRED"
            TelephonyManager.SIM_STATE_PUK_REQUIRED -> "SIM_STATE_PUK_REQUIRED"
            TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "SIM_STATE_NETWORK_LOCKED"
            TelephonyManager.SIM_STATE_READY -> "SIM_STATE_READY"
            TelephonyManager.SIM_STATE_NOT_READY -> "SIM_STATE_NOT_READY"
            TelephonyManager.SIM_STATE_PERM_DISABLED -> "SIM_STATE_PERM_DISABLED"
            TelephonyManager.SIM_STATE_CARD_IO_ERROR -> "SIM_STATE_CARD_IO_ERROR"
            TelephonyManager.SIM_STATE_CARD_RESTRICTED -> "SIM_STATE_CARD_RESTRICTED"
            else -> ""
        }
    }

    @JvmStatic
    fun isOnHomeNetwork(context: Context): Boolean {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                val localSbd = StringBuilder()
                val localSubscriptionManager =
                    context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                if (localSubscriptionManager.activeSubscriptionInfoCount > 0) {
                    val localList = localSubscriptionManager.activeSubscriptionInfoList
                    // Returns true at the first home carrier. Otherwise it collects every carrier
                    // name for the log; for example, non-home carriers A and B log "A,B".
                    for (localSubscriptionInfo in localList) {
                        if (isHomeCarrier(localSubscriptionInfo.carrierName.toString())) {
                            CoroutineUtils.logDebug(String.format("%s active sim subscription is on HOME network with carrier: %s", "<SimDetection> ", localSubscriptionInfo.carrierName.toString()))
                            return true
                        }
                        // The separator goes in only once a name is present, so the joined list
                        // has no leading comma.
                        if (localSbd.toString().isNotEmpty()) {
                            localSbd.append(",")
                        }
                        localSbd.append(localSubscriptionInfo.carrierName.toString())
                    }
                    CoroutineUtils.logDebug(String.format("%s active sim subscription is on NON-HOME network with carrier(s): %s", "<SimDetection> ", localSbd.toString()))
                    // When subscriptions are active but none is a home carrier, the answer is
                    // false and the operator-name fallback below is skipped.
                    return false
                }
            } catch (ex: Exception) {
                CoroutineUtils.logException(ex)
            }
        }

        // Without subscription info, fall back to the SIM and network operator names
        CoroutineUtils.logDebug(String.format("%s simOperator: %s, networkOperator: %s",
            "<SimDetection> ",
            simOperatorName(context), networkOperatorName(context)))

        // This is reached when the permission is missing, no subscription is active, or the lookup
        // threw. Either name matching is enough; a SIM operator of "Mint Mobile" returns true
        // whatever the network operator name is.
        return (isHomeCarrier(simOperatorName(context)) || isHomeCarrier(networkOperatorName(context)))
    }

    @JvmStatic
    fun isHomeCarrier(carrier: String): Boolean {
        for (homeName in homeCarrierNames) {
            // A case-insensitive substring match, so "METRO BY T-MOBILE" matches through the
            // "T-Mobile" entry. An empty carrier string matches nothing.
            if (carrier.contains(homeName, true)) return true
        }
        return false
    }
}
