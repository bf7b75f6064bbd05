/*
 * Holds one package's storage byte counts and a status code as fixed values, and toString renders
 * them as a JSON object string; if building the JSON throws, the failure is logged and the object
 * built so far is returned.
 */
package appstats

import org.json.JSONException
import org.json.JSONObject
import logging.Logger2

class StorageRecord(
    val packageName: String?,
    val status: Int,
    val packageBytes: Long,
    val packageCacheBytes: Long,
    val packageDataBytes: Long,
    val packageTotalBytes: Long
) {
    override fun toString(): String {
        val json = JSONObject()
        try {
            // putOpt skips a null value, so a null packageName leaves that key out of the output
            // instead of failing.
            json.putOpt("packageName", packageName)
            json.putOpt("packageBytes", packageBytes)
            json.putOpt("packageCacheBytes", packageCacheBytes)
            json.putOpt("packageDataBytes", packageDataBytes)
            json.putOpt("packageTotalBytes", packageTotalBytes)
            json.putOpt("status", status)
        } catch (e: JSONException) {
            Logger2.instance.d(e, "Failed to create JSON")
        }
        return json.toString()
    }

}
