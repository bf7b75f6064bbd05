package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.telephony.TelephonyManager
import app.uicc.UiccPayloadPoller

/**
 * Holds the SIM OTA network (the carrier's cellular connection) up while the activation talks to
 * the server, and lets it go afterwards.
 */
class UiccManager private constructor(context: Context, subscriptionId: Int?) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private var callback: ConnectivityManager.NetworkCallback? = null
    private var otaNetwork: Network? = null
    private val poller = UiccPayloadPoller.factory.create(context, subscriptionId)
    private val telephony = context.getSystemService(TelephonyManager::class.java)?.let { t ->
        subscriptionId?.let { t.createForSubscriptionId(it) } ?: t
    }

    @Synchronized
    fun requestOta(): Boolean {
        if (callback != null) return true
        val cm = connectivity ?: return false
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                otaNetwork = network
            }

            override fun onLost(network: Network) {
                if (network == otaNetwork) otaNetwork = null
            }
        }
        cm.requestNetwork(request, cb)
        callback = cb
        return true
    }

    @Synchronized
    fun releaseOta(): Boolean {
        val cb = callback ?: return false
        connectivity?.unregisterNetworkCallback(cb)
        callback = null
        otaNetwork = null
        return true
    }

    fun isSimOtaAvailable(): Boolean = try {
        poller.isSupported()
    } catch (e: SecurityException) {
        false
    }

    /**
     * Taps the card with a STATUS command (no data back), which lets it start a pending proactive
     * SIM OTA session; true when the card answers 90 00 or 91 xx.
     */
    fun pollSimOta(): Boolean = try {
        val sw = telephony?.iccTransmitApduBasicChannel(0x80, 0xF2, 0x00, 0x0C, 0, "").orEmpty().uppercase()
        sw.endsWith("9000") || (sw.length >= 4 && sw.substring(sw.length - 4).startsWith("91"))
    } catch (e: SecurityException) {
        false
    }

    fun isDefaultNetworkOta(): Boolean = otaNetwork != null && connectivity?.activeNetwork == otaNetwork

    companion object {
        @JvmStatic
        fun create(context: Context, subscriptionId: Int?): UiccManager = UiccManager(context.applicationContext, subscriptionId)
    }
}
