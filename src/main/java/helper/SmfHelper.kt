package helper

import android.content.Context
import app.prefs.PreferenceStore
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import org.json.JSONException
import org.json.JSONObject
import sprint.net.HttpRequest

/** Checks with the DEG server which carrier applications a SIM is entitled to. */
class SmfHelper private constructor(private val context: Context, private val subId: Int) {

    companion object {
        val DEFAULT_APPS = listOf("VoWiFi")
        const val CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L

        operator fun get(context: Context, subId: Int) = SmfHelper(context.applicationContext, subId)
    }

    /**
     * Asks the DEG status endpoint about each application (all known ones for null) and stores the answer;
     * a soft check reuses an answer younger than a day. Returns the status per application.
     */
    fun checkApps(apps: List<String>?, hardCheck: Boolean): Map<String, String> {
        val prefs = PreferenceStore.getInstance(context)
        val sim = SimIdentityReader.getInstance(context, subId)
        val result = LinkedHashMap<String, String>()
        for (app in apps ?: DEFAULT_APPS) {
            val checked = prefs.getLong("deg", "deg_status_checked_$app")
            if (!hardCheck && checked > 0 && System.currentTimeMillis() < checked + CHECK_INTERVAL_MS) {
                result[app] = prefs.getString("deg", "deg_status_$app")
                continue
            }
            val request = HttpRequest(context, prefs.getDegHostname() + "/status", subId)
            request.setMethod("GET")
            request.addParameter("AppID", app)
            request.addParameter("IMSI", sim.getImsi())
            request.addParameter("GID1", sim.getGid1())
            request.addParameter("hard", hardCheck.toString())
            val token = prefs.getString("deg", "deg_token")
            if (token.isNotEmpty()) request.addParameter("token", token)
            val response = request.execute()
            val status = if (response != null && response.isSuccessful()) {
                try {
                    JSONObject(response.body ?: "").optString("status")
                } catch (e: JSONException) {
                    "invalid_response"
                }
            } else {
                "error_" + (response?.code ?: -1)
            }
            prefs.putString("deg", "deg_status_$app", status)
            prefs.putString("deg", "deg_status_checked_$app", System.currentTimeMillis().toString())
            result[app] = status
        }
        return result
    }
}
