package app.uicc

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import app.carrier.CarrierIdResolver
import com.valsaro.ms.smf.carrierhub.R
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import java.util.Locale
import oauth.OAuthToken
import logging.Logger2

object ConnectionStatus {

    /**
     * Every entry of CP_MODELS also appears here.
     */
    @JvmField
    val OTA_WHITELISTED = arrayOf("310120", "310260", "310240", "311490", "311870", "312530", "310000")

    @JvmField
    val CP_MODELS = arrayOf("310120", "311490", "311870", "312530", "310000")

    /**
     * Checks whether this phone's make and model are listed in wfc_no_touch_models
     * (entries are "make|model").
     */
    @JvmStatic
    fun isNoTouchModel(context: Context?): Boolean {
        if (context == null) return false

        val noTouchModels = context.resources.getStringArray(R.array.wfc_no_touch_models)
        Logger2.d("Looking for make=%s, model=%s", Build.MANUFACTURER, Build.MODEL)
        for (row in noTouchModels) {
            // Trailing empty fields are dropped, so each row needs a non-empty make and model or
            // rows[1] throws.
            val rows = row.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Logger2.d("Make=%s, model=%s", rows[0], rows[1])
            // Make and model compare case-insensitively, and the first matching row returns.
            if (Build.MANUFACTURER.equals(rows[0], ignoreCase = true) && Build.MODEL.equals(rows[1], ignoreCase = true)) {
                Logger2.d("found a match")
                return true
            }
        }
        return false
    }

    /**
     * Checks whether this phone's make and model are listed in sprint_smf_cp_models
     * (entries are "make|model").
     */
    @JvmStatic
    fun isCpModel(context: Context?): Boolean {
        // A null context skips the lookup and gives false.
        if (context == null) return false

        val callInModels = context.resources.getStringArray(R.array.sprint_smf_cp_models)
        Logger2.d("Looking for make=%s, model=%s", Build.MANUFACTURER, Build.MODEL)
        for (row in callInModels) {
            val rows = row.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            Logger2.d("Make=%s, model=%s", rows[0], rows[1])
            if (Build.MANUFACTURER.equals(rows[0], ignoreCase = true) && Build.MODEL.equals(rows[1], ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    /**
     * Calling Plus is offered when the SIM's home network (MCC+MNC) is in CP_MODELS and this phone
     * is listed in sprint_smf_cp_models; otherwise the Wi-Fi Calling screens are shown.
     */
    @JvmStatic
    fun isCallingPlusEnabled(context: Context?): Boolean {
        if (context == null) return false
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return telephonyManager?.simOperator in CP_MODELS && isCpModel(context)
    }

    /**
     * Checks whether the SIM's gid1 starts with "000001", fetching it from the server
     * when none is cached.
     */
    @JvmStatic
    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        RecoverableAuthException::class,
        UnrecoverableAuthException::class,
        ClientException::class
    )
    fun isMatchingGid1(context: Context, token: OAuthToken): Boolean {
        val resolver = CarrierIdResolver.create(context.applicationContext, null)
        val args = Bundle()
        val subId = resolver.subId
        subId?.let { args.putInt("smf_subscription_id", it) }
        val simReader = SimIdentityReader.getInstance(resolver.mConnector.context, subId)
        var gid1: String? = simReader.getGid1()

        // If we don't have a cached gid1 AND retry count is at least 2,
        // attempt to fetch it from the server
        if (gid1.isNullOrEmpty() &&
            resolver.serviceHandler.getRetryCount() >= 2
        ) {
            val response = resolver.serviceHandler.fetch(6, args)
            if (response != null && response.has("gid1")) {
                gid1 = response.optString("gid1")
            }
        }
        // A null gid1 gives false. An empty one also gives false, since it cannot start with
        // "000001".
        val carrierId = gid1?.uppercase(Locale.ROOT)

        return if (carrierId == null) {
            false
        } else {
            carrierId.startsWith("000001", ignoreCase = true)
        }
    }

    /** Whether the app holds the fine location permission. */
    @JvmStatic
    fun hasLocationPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The location consent is asked for on a SIM of this carrier's networks (OTA_WHITELISTED). */
    @JvmStatic
    fun requiresLocationPermission(context: Context, subId: Int?): Boolean {
        var telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return false
        if (subId != null) telephonyManager = telephonyManager.createForSubscriptionId(subId)
        return telephonyManager.simOperator in OTA_WHITELISTED
    }

    /** The digits of a subscriber id; "" when it has none. */
    @JvmStatic
    fun normalize(subscriberId: String?): String = subscriberId?.filter { it.isDigit() }.orEmpty()

    /**
     * Sanity checker for validating device IDs: 14 hexadecimal characters.
     */
    @JvmStatic
    fun isValidDeviceId(deviceId: String): Boolean {
        // Hex letters of either case pass. "A1B2C3D4E5F601" is valid, while a 15-character id or
        // one containing 'G' is not.
        return (!"[^a-fA-F\\d]".toRegex().containsMatchIn(deviceId) &&
                deviceId.length == 14)
    }

    /**
     * This parses the MDN into 10 digits with no leading +1 or 1 for US.
     */
    @JvmStatic
    fun parseMdn(mdn: String?): String {
        Logger2.d("parseMdn(): MDN unformatted: %s", mdn)
        if (mdn.isNullOrEmpty()) {
            return ""
        }
        // Only digits, parentheses, hyphens, plus signs and whitespace are allowed. Any other
        // character rejects the whole input instead of being stripped.
        if ("[^()\\-+\\s\\d]".toRegex().containsMatchIn(mdn)) {
            Logger2.d("parseMdn(): MDN has incorrect characters")
            return ""
        }
        var sb: StringBuilder
        sb = StringBuilder(mdn.replace("[^\\d]".toRegex(), ""))
        if (sb.isEmpty()) {
            Logger2.d("parseMdn(): MDN had no chars left after removing all non-digits")
            return ""
        }
        // Example: "+1 (212) 123-4567" strips to 12121234567, 11 digits with a leading 1, and
        // returns 2121234567.
        if (sb.length < 10 || sb.length > 11) {
            Logger2.d("parseMdn(): MDN had incorrect length: %s", sb.length)
            return ""
        }
        if (sb.length == 11) {
            if (sb[0] != '1') {
                Logger2.d("parseMdn(): MDN was not a US number")
                return ""
            }
            sb = StringBuilder(sb.substring(1))
        }
        // The length is exactly 10 here, so substring(0, 3) is in range. For example, 0001234567
        // is rejected.
        if (sb.substring(0, 3) == "000") {
            Logger2.d("parseMdn(): MDN was a default phone number")
            return ""
        }
        Logger2.d("parseMdn(): MDN formatted: %s", sb.toString())
        return sb.toString()
    }
}
