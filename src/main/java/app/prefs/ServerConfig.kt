/*
 * Writes server settings through a PreferenceStore: cached responses with an expiry stamp, a
 * rate-limiting flag read, and host URLs chosen by environment number. The URLs stored here are
 * what PreferenceStore's getters read back. Those getters use their built-in defaults only while
 * the stored value is empty.
 */
package app.prefs

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ServerConfig private constructor(context: Context) {

    companion object {

        /**
         * Each call builds a new ServerConfig with its own PreferenceStore; nothing is kept
         * between calls.
         */
        @Synchronized
        fun getInstance(context: Context): ServerConfig {
            return ServerConfig(context)
        }
    }

    val store = PreferenceStore.getInstance(context)

    /**
     * True only when the stored string parses as true; a missing value reads as false.
     */
    fun isRateLimiting(): Boolean = store.getBoolean("smf", "rate_limiting")

    fun cacheResponse(key: String, cacheUntil: Date?, response: JSONObject?) {
        if (response == null) {
            store.setCachedResponse(key, null)
            return
        }
        val wrapper = JSONObject()
        // Without a cacheUntil nothing is written, so any earlier entry under the key is left as
        // it was.
        if (cacheUntil != null) {
            try {
                // The expiry is twelve digits from year down to minute, in the default time zone.
                // It is stored wrapped as {"expiry_time": ..., "response": {...}}.
                val isoDate = SimpleDateFormat("yyyyMMddHHmm", Locale.US)
                wrapper.put("expiry_time", isoDate.format(cacheUntil))
                wrapper.put("response", response)
                store.setCachedResponse(key, wrapper)
            } catch (e: JSONException) {
                Logger2.d(e, "unable to create JSON object")
            }
        }
    }

    /** DEG environment selector: 1 is the staging host, anything else the default host. */
    fun setDegEnvironment(which: Int) =
        store.putString("deg", "deg_sc_hostname", if (which == 1) "https://deg-staging.example/smf" else "")

    /**
     * Every call writes all five keys, so a new choice fully replaces the previous one. The stored
     * values are never empty, so the getters' defaults stop applying.
     */
    fun setEnvironment(which: Int) {
        var rootHost = "https://main.host-one.example"
        var pushHost = "https://push.host-one.example"
        var quvPath = "/quv"
        var chubHost = "https://hub.host-two.example"
        var myAccountHost = "https://account.host-two.example"
        // Environment selector; any other value uses the default hosts
        when (which) {
            // Cases 1 to 5 point root and push at one staging or development host and use the test
            // hub and account hosts.
            1 -> {
                rootHost = "https://stage1.host-one.example"
                pushHost = "https://stage1.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            2 -> {
                rootHost = "https://stage2.host-one.example"
                pushHost = "https://stage2.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            3 -> {
                rootHost = "https://stage3.host-one.example"
                pushHost = "https://stage3.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            4 -> {
                rootHost = "https://stage4.host-one.example"
                pushHost = "https://stage4.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            5 -> {
                rootHost = "https://dev.host-one.example"
                pushHost = "https://dev.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            // Keeps the default root and push hosts but switches the path to "/qvu".
            6 -> {
                quvPath = "/qvu"
                rootHost = "https://main.host-one.example"
                chubHost = "https://hub-test.host-two.example"
                myAccountHost = "https://account-test.host-two.example"
            }
            // Points root, hub and account at one host, while push and path keep their defaults.
            7 -> {
                rootHost = "https://YOUR_MOCK_SERVER_ID.mock.pstmn.io"
                chubHost = "https://YOUR_MOCK_SERVER_ID.mock.pstmn.io"
                myAccountHost = "https://YOUR_MOCK_SERVER_ID.mock.pstmn.io"
            }
            else -> {
                rootHost = "https://main.host-one.example"
                pushHost = "https://push.host-one.example"
            }
        }
        store.putString("smf", "server_url", rootHost)
        store.putString("smf", "push_server_url", pushHost)
        store.putString("smf", "quv_path", quvPath)
        store.putString("smf", "chub_server_url", chubHost)
        store.putString("smf", "my_account_url", myAccountHost)
    }
}
