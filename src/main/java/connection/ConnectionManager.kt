package connection

import android.content.Context
import android.provider.Settings
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * The device's global HTTP proxy and the proxy settings a lock package stored through this app
 * (preferences "con": lock_package_proxy, prev_proxy).
 */
class ConnectionManager private constructor(private val context: Context) {

    companion object {
        @JvmStatic
        fun create(context: Context) = ConnectionManager(context.applicationContext)
    }

    private fun storedProxy(json: String?, prefix: String): String? = try {
        val proxy = JSONObject(json ?: "")
        val host = proxy.optString("${prefix}_host")
        if (host.isEmpty()) null else "$host:${proxy.optInt("${prefix}_port")}"
    } catch (e: JSONException) {
        null
    }

    /**
     * When the device still uses the proxy the lock package set, puts back [replacement]
     * ("host:port"), or with null the proxy stored from before the lock (none if nothing was
     * stored); a proxy changed since is left alone. Then the stored settings and con.xml are
     * removed. Returns false when the proxy or the settings could not be written.
     */
    fun clearProxy(replacement: String?): Boolean {
        val prefs = context.getSharedPreferences("con", Context.MODE_PRIVATE)
        val resolver = context.contentResolver
        val lockProxy = storedProxy(prefs.getString("lock_package_proxy", null), "lock_package_proxy")
        if (lockProxy != null && lockProxy == Settings.Global.getString(resolver, Settings.Global.HTTP_PROXY)) {
            val previous = replacement ?: storedProxy(prefs.getString("prev_proxy", null), "prev_proxy")
            if (!Settings.Global.putString(resolver, Settings.Global.HTTP_PROXY, previous ?: ":0")) return false
        }
        if (!prefs.edit().clear().commit()) return false
        context.filesDir.parentFile?.let { File(it, "shared_prefs${File.separator}con.xml").delete() }
        return true
    }
}
