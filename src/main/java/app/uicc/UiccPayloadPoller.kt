package app.uicc

import android.content.Context
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * Polls the SIM for over-the-air payloads. OTA needs a ready SIM and carrier privileges on it
 * (or on the given subscription).
 */
class UiccPayloadPoller private constructor(private val context: Context, private val subscriptionId: Int?) {

    class Factory {
        fun create(context: Context, subscriptionId: Int?) = UiccPayloadPoller(context.applicationContext, subscriptionId)
    }

    companion object {
        @JvmField
        val factory = Factory()
    }

    /** Whether SIM OTA can run; querying a SIM without access may throw SecurityException. */
    @Throws(SecurityException::class)
    fun isSupported(): Boolean {
        var telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager? ?: return false
        if (subscriptionId != null && SubscriptionManager.isValidSubscriptionId(subscriptionId)) {
            telephony = telephony.createForSubscriptionId(subscriptionId)
        }
        return telephony.simState == TelephonyManager.SIM_STATE_READY && telephony.hasCarrierPrivileges()
    }
}
