package com.evdaro.ms.smf.internal.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import logging.Logger
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Holds the cellular (over-the-air) network for requests that must not go over Wi-Fi, and opens
 * connections on it.
 */
class AkaHeader private constructor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    private var network: Network? = null
    private var callback: ConnectivityManager.NetworkCallback? = null

    /** Requests the cellular network and waits up to 30 s for it; false if it did not come up. */
    @Synchronized
    fun acquire(): Boolean {
        if (network != null) return true
        val manager = connectivityManager ?: return false
        val latch = CountDownLatch(1)
        val cb = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(available: Network) {
                network = available
                latch.countDown()
            }

            override fun onLost(lost: Network) {
                if (lost == network) network = null
            }
        }
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        try {
            if (callback != null) release()
            manager.requestNetwork(request, cb)
            callback = cb
            latch.await(30, TimeUnit.SECONDS)
        } catch (e: Exception) {
            Logger.error(e, "acquire(): Failed to request the OTA network")
        }
        if (network == null) release()
        return network != null
    }

    @Synchronized
    fun release() {
        callback?.let {
            try {
                connectivityManager?.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                Logger.error(e, "release(): Failed to release the OTA network")
            }
        }
        callback = null
        network = null
    }

    /** Opens [url] on the OTA network when [useOta] is set and it is held, else on the default network. */
    fun openConnection(url: String, useOta: Boolean): HttpURLConnection {
        val ota = if (useOta) network else null
        return (ota?.openConnection(URL(url)) ?: URL(url).openConnection()) as HttpURLConnection
    }

    companion object {
        @Volatile
        private var instance: AkaHeader? = null

        @JvmStatic
        fun getInstance(context: Context): AkaHeader =
            instance ?: synchronized(this) { instance ?: AkaHeader(context.applicationContext).also { instance = it } }
    }
}
