/*
 * Asks the inherited SmfClient connector for VoWiFi entitlement and reduces the JSON reply to an
 * integer status. sendRequest packs the service name, force flag and optional subscription id with
 * the OAuth token into message 2 and returns the connector's reply; getEntitlementStatus calls it
 * with "VoWiFi" and decodes either an error code or the VoWiFi status fields.
 */
package app.prefs

import android.content.Context
import android.os.Bundle
import oauth.OAuthToken
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject

class VoWifiEntitlement private constructor(context: Context) : BaseAuthClient(context.applicationContext) {

  companion object Factory {
    fun getInstance(context: Context): VoWifiEntitlement {
      synchronized(this) {
        return VoWifiEntitlement(context)
      }
    }
  }

  fun sendRequest(
    client: OAuthToken?,
    serviceType: String,
    force: Boolean,
    phoneNumber: Int?
  ): JSONObject? {
    val params = Bundle()
    params.putString("service_name", serviceType)
    params.putBoolean("force", force)
    // The subscription id is added only when given, so null leaves the key absent.
    if (phoneNumber != null) {

      params.putInt("smf_subscription_id", phoneNumber)
    }

    val message = this.connector.obtainMessage(2)
    val data = Bundle()
    data.putInt("smf_transaction_id", 1)
    if (client != null) {
      data.putString("smf_oauth_token", client.toJson())
    }

    if(!params.isEmpty) {
      data.putAll(params)
    }

    message.data = data

    return this.connector.sendRequest(message)
  }

  fun getEntitlementStatus(
    client: OAuthToken?,
    force: Boolean,
    phoneNumber: Int?
  ): Int {
    val response = sendRequest(client, "VoWiFi", force, phoneNumber)

    // -3 is the general failure result: no reply, an empty or unreadable error list, an unlisted
    // error code, or bad JSON.
    if (response == null) {
      return -3
    }

    if (ErrorResponse.hasErrors(response)) {
      val errors = ErrorResponse.fromJson(response)?.errors
      if (errors == null || errors.isEmpty()) {
        return -3
      }
      // Only the first error's code decides the result, e.g. code 6 gives -1 and code 10 gives 2.
      val code = errors.get(0).code

      if (code == 5) {
        return -2
      }
      if (code == 6) {
        return -1
      }
      if (code == 10) {
        return 2
      }

      return -3
    }

    return try {
      val json = response.getJSONObject("VoWiFi")
      val entitlementStatus = json.getInt("EntitlementStatus")
      val addrStatus = json.getInt("AddrStatus")
      val tcStatus = json.getInt("TC_Status")

      Logger2.instance.log(
        "getWifiCallingEntitlement(): status=%s, addrStatus=%s, tcStatus=%s",
        entitlementStatus,
        addrStatus,
        tcStatus
      )

      // EntitlementStatus takes priority: any non-zero value gives 2; otherwise AddrStatus or
      // TC_Status other than 1 gives 1. E.g. 0, 1, 0 returns 1; 0, 1, 1 returns 0.
      return when {
        entitlementStatus != 0 -> 2
        addrStatus != 1 -> 1
        tcStatus != 1 -> 1
        else -> 0
      }
    } catch(e: JSONException) {
      // getJSONObject and getInt throw JSONException when a key is missing or not numeric.
      Logger2.instance.error(e, "Failed to get vowifi status")
      -3
    }
  }
}
