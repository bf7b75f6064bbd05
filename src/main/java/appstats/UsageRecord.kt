/*
 * Holds one package's usage times, timestamps and a status code as fixed values, and toString
 * renders them as a JSON object string; if building the JSON throws, the failure is logged and the
 * object built so far is returned.
 */
package appstats

import org.json.JSONException
import org.json.JSONObject
import logging.Logger2

class UsageRecord(
    val packageName: String?,
    val status: Int,
    val lastTimeUsed: Long,
    val totalTimeInForeground: Long,
    val firstTimestamp: Long,
    val lastTimestamp: Long
) {
    override fun toString(): String {
        val json = JSONObject()
        try {
            // putOpt skips a null value, so a null packageName leaves that key out of the output
            // instead of failing.
            json.putOpt("packageName", packageName)
            json.putOpt("lastTimeUsed", lastTimeUsed)
            json.putOpt("totalTimeInForeground", totalTimeInForeground)
            json.putOpt("firstTimestamp", firstTimestamp)
            json.putOpt("lastTimestamp", lastTimestamp)
            json.putOpt("status", status)
        } catch (e: JSONException) {
            Logger2.instance.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
