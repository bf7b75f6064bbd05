package com.valsaro.popsigning

import android.content.Context
import android.net.ProxyInfo
import android.provider.Settings

/** Reads and writes the device-wide HTTP proxy kept in the global settings. */
object ProxyHelper {
    private const val HOST = "global_http_proxy_host"
    private const val PORT = "global_http_proxy_port"
    private const val EXCLUSIONS = "global_http_proxy_exclusion_list"

    @JvmStatic
    fun getCurrentProxy(context: Context): ProxyInfo? {
        val resolver = context.contentResolver
        val host = Settings.Global.getString(resolver, HOST)
        if (host.isNullOrEmpty()) return null
        val exclusions = Settings.Global.getString(resolver, EXCLUSIONS)
        return ProxyInfo.buildDirectProxy(host, Settings.Global.getInt(resolver, PORT, 0),
            exclusions?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList())
    }

    /** Sets the proxy, or clears it for null or an empty host; false when the app may not write the setting. */
    @JvmStatic
    fun setGlobalProxy(context: Context, proxy: ProxyInfo?): Boolean = try {
        val resolver = context.contentResolver
        val host = proxy?.host.orEmpty()
        Settings.Global.putString(resolver, HOST, host)
        Settings.Global.putInt(resolver, PORT, if (host.isEmpty()) 0 else proxy!!.port)
        Settings.Global.putString(resolver, EXCLUSIONS, if (host.isEmpty()) "" else proxy!!.exclusionList.joinToString(","))
        true
    } catch (e: SecurityException) {
        false
    }
}
