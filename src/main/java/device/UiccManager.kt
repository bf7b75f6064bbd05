package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

/**
 * Holds the SIM OTA network (the carrier's cellular connection) up while the activation talks to
 * the server, and lets it go afterwards.
 */
class UiccManager private constructor(context: Context) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private var callback: ConnectivityManager.NetworkCallback? = null
    private var otaNetwork: Network? = null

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

    fun isDefaultNetworkOta(): Boolean = otaNetwork != null && connectivity?.activeNetwork == otaNetwork

    companion object {
        @JvmStatic
        fun create(context: Context, subscriptionId: Int?): UiccManager = UiccManager(context.applicationContext)
    }
}
