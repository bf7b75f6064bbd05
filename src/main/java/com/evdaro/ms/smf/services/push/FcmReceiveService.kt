/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A data message from the configured
 * sender takes one of two paths: with contentAvailable true it fetches pending notifications from
 * the push server in a signed GET, otherwise it reads an inline JSON "data" payload. Both paths
 * look up receiver components in PushEventRegistry by event name and send each one its own
 * explicit RECEIVE broadcast with the payload in "smf_push_payload". A new token clears the stored
 * registration state and enqueues one unique FcmRegisterWork job.
 */
package com.evdaro.ms.smf.services.push

import android.content.Intent
import android.util.Base64
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import reporting.ErrorReporter
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.evdaro.ms.smf.services.NativeHelper
import com.evdaro.ms.smf.services.LogTree
import com.valsaro.ms.smf.carrierhub.R
import app.prefs.PreferenceStore
import api.ApiResponse
import work.WorkManagerHelper
import sprint.net.HttpRequest
import logging.Logger2
import java.io.ByteArrayInputStream
import java.util.Date
import java.util.zip.GZIPInputStream
import org.json.JSONException
import org.json.JSONObject

class FcmReceiveService : FirebaseMessagingService() {
	override fun onMessageReceived(message: RemoteMessage) {
		// Logging is set up first so every Logger2 call below has a destination.
		LogTree.ensureInitialized()
		val from = message.from
		val data = message.data

		// When this check fails the message is dropped, and nothing here retries it.
		if (!ApiResponse.checkPlayServices(this)) {
			Logger2.error("No valid Google Play Services APK found.")
			return
		}

		if (data.isEmpty())
			return

		Logger2.debug("From: %s", from)
		Logger2.debug("Bundle: %s", data)

		val context = applicationContext
		val senderId: String = getString(R.string.gcm_defaultSenderId)
		// Only the configured default sender is accepted; any other sender, including a null from,
		// is ignored.
		if (senderId != from)
			return

		val contentAvailable: String? = data["contentAvailable"]
		// Boolean.valueOf is true only for "true" in any letter case; text such as "1" or "yes"
		// counts as false and falls through to the "data" branch.
		if (!contentAvailable.isNullOrEmpty() && java.lang.Boolean.valueOf(contentAvailable)!!) {
			// The push only signals that messages are waiting; fetch them from the server
			var apiSecret = ""
			val prefs = PreferenceStore.getInstance(this)
			var apiKey = ""
			try {
				apiKey = NativeHelper.getString(this, 6)
			} catch (e: UnsatisfiedLinkError) {
				// native library unavailable; the empty value is handled below
			}
			try {
				apiSecret = NativeHelper.getString(this, 2)
			} catch (e: UnsatisfiedLinkError) {
				// native library unavailable; the empty value is handled below
			}

			// Both credentials stay empty when the native call throws, and this check stops the
			// fetch before any request is sent.
			if (apiKey.isEmpty() || apiSecret.isEmpty()) {
				Logger2.warn("Failed to retrieve due to missing API key or secret")
				ErrorReporter.logError("SMF_PushUtil", "Failed to registered due to missing API key or secret")
				return
			}

			// The three parts are joined as they are, with no separator added between them.
			val request = HttpRequest(this, prefs.getPushServerUrl() + prefs.getQuvPath() + "/device/v1/messages", null)
			request.setMethod("GET")
			request.addHeader("x-spr-date", HttpRequest.DATE_FORMAT.format(Date()), false)
			request.addHeader("x-spr-did", prefs.getString("push", "quv_context_id"), false)
			request.addHeader("x-spr-loc", "en_US", false)
			// The signature is an HMAC-SHA1 of the canonical string built from the request at this
			// point, keyed with the secret and Base64-encoded, giving a header of the form "SPWS1
			// <key>:<signature>".
			request.addHeader(
				"Authorization",
				"SPWS1 " + apiKey + ":" + EncryptionUtils.hmacBase64("HmacSHA1", apiSecret, EncryptionUtils.buildCanonicalString(request)),
				false
			)
			val response = request.execute()
			// A null response or any status of 400 or above ends handling, and lower codes go on
			// to parsing.
			if (response == null || response.code >= 400) {
				Logger2.error("Failed receiving messages: %s", response?.code)
				return
			}

			val body = response.body
			Logger2.debug("parseSyncMessageAndForward(): Parsing response: %s", body)
			if (body.isNullOrEmpty()) {
				Logger2.error("parseSyncMessageAndForward(): Failed to parse because messages are empty")
				return
			}

			val registry = PushEventRegistry.getInstance(this)
			val json: JSONObject
			try {
				json = JSONObject(body)
			} catch (e: JSONException) {
				Logger2.exception(e, "parseSyncMessageAndForward(): Failed to parse JSON")
				ErrorReporter.logException("SMF_PushUtil", e)
				return
			}

			val standardResponse = json.optJSONObject("standardResponse")
			// A missing "success" field counts as false, so the body must carry
			// standardResponse.success = true.
			if (standardResponse == null || !standardResponse.optBoolean("success", false)) {
				Logger2.error("parseSyncMessageAndForward(): Failed to receive messages: %s", body)
				return
			}

			val messages = json.optJSONArray("notificationMessages")
			if (messages == null || messages.length() <= 0) {
				Logger2.error("parseSyncMessageAndForward(): Messages were empty")
				return
			}

			// Each message is handled on its own: any failure leads to continue, so one bad entry
			// never stops the rest.
			for (i in 0 until messages.length()) {
				val notification: JSONObject
				try {
					notification = messages.getJSONObject(i)
				} catch (e: JSONException) {
					Logger2.exception(e, "parseSyncMessageAndForward(): Failed to get first message")
					continue
				}

				Logger2.debug("parseSyncMessageAndForward(): Parsing message: %s", notification)
				var eventName: String? = null
				val event = notification.optJSONObject("event")
				if (event != null)
					// optString gives an empty string for a missing name, which the check below
					// rejects.
					eventName = event.optString("name")

				if (eventName.isNullOrEmpty()) {
					Logger2.error("parseSyncMessageAndForward(): Event name was empty")
					continue
				}

				// Handlers are looked up before decoding. With no handlers the payload is still
				// decoded, but nothing is broadcast.
				val handlers = registry.getHandlers(eventName)
				var decompressedPayload = StringBuilder()
				try {
					val cleanPayload = notification.optString("payload")
					if (cleanPayload.isNullOrEmpty()) {
						Logger2.error("parseSyncMessageAndForward(): Payload was empty")
						continue
					}

					// A payload of the form "<prefix>|<base64>" holds gzip-compressed data; otherwise it is plain text
					val separator = cleanPayload.indexOf('|')
					if (separator == -1) {
						decompressedPayload = StringBuilder(cleanPayload)
					} else {
						// Only the text after the first '|' is Base64-decoded and the prefix is
						// discarded, so "abc|XYZ" decodes just "XYZ".
						val payload = Base64.decode(cleanPayload.substring(separator + 1), Base64.DEFAULT)
						val text = GZIPInputStream(ByteArrayInputStream(payload))
							.bufferedReader(Charsets.UTF_8)
							.use { it.readText() }
						decompressedPayload.append(text)
					}
				} catch (e: Exception) {
					Logger2.exception(e, "parseSyncMessageAndForward(): Failed to decompress payload")
					ErrorReporter.logException("SMF_PushUtil", e)
					continue
				}

				if (decompressedPayload.toString().isEmpty()) {
					Logger2.error("parseSyncMessageAndForward(): Payload was empty after decompressing")
					continue
				}

				val intent = Intent("com.evdaro.ms.smf.action.RECEIVE")
				intent.putExtra("smf_push_payload", decompressedPayload.toString())
				for (name in handlers) {
					Logger2.debug("parseSyncMessageAndForward(): Firing off intent to handler: %s", name.flattenToString())
					// One Intent is reused and its component is replaced for each handler, so each
					// broadcast is explicit to exactly one receiver.
					intent.component = name
					sendBroadcast(intent)
				}
			}
		} else if (data.containsKey("data")) {
			val payload = data["data"]
			if (payload.isNullOrEmpty()) {
				Logger2.error("parseDirectMessageAndForward(): Payload was empty")
				return
			}

			try {
				val registry = PushEventRegistry.getInstance(context)
				val json = JSONObject(payload)
				// A missing "eventName" throws JSONException, which the catch below handles, so
				// nothing is sent.
				val handlers = registry.getHandlers(json.getString("eventName"))
				val intent = Intent("com.evdaro.ms.smf.action.RECEIVE")
				// The forwarded text is the re-serialized JSONObject, not the original string.
				intent.putExtra("smf_push_payload", json.toString())
				for (name in handlers) {
					Logger2.debug("parseDirectMessageAndForward(): Firing off intent to handler: %s", name.flattenToString())
					intent.component = name
					context.sendBroadcast(intent)
				}
			} catch (e: JSONException) {
				Logger2.exception(e, "parseDirectMessageAndForward(): Failed to parse SMF message")
				ErrorReporter.logException("SMF_PushUtil", e)
			}
		}
	}

	override fun onNewToken(token: String) {
		LogTree.ensureInitialized()

		if (!ApiResponse.checkPlayServices(this)) {
			Logger2.error("No valid Google Play Services APK found.")
			return
		}

		Logger2.debug("Received new token from FCM %s", token)
		val prefs = PreferenceStore.getInstance(this)

		// A token equal to the stored one triggers no re-registration.
		if (prefs.registrationId == token) {
			Logger2.debug("Already have this token")
			return
		}

		// Forget the previous registration so the new token gets reported
		prefs.saveRegistrationId("")
		prefs.putString("push", "gcm_reported_device_id", "")
		prefs.putString("push", "gcm_reported_device_mdn", "")
		// The checksum is reset to "0" rather than removed.
		prefs.putString("push", "gcm_profile_checksum", 0L.toString())

		// With KEEP, a request is dropped while work of this name is still pending or running.
		WorkManagerHelper.getInstance(this).enqueueUniqueWork(
			"smf_fcm_registration_work",
			ExistingWorkPolicy.KEEP,
			OneTimeWorkRequestBuilder<FcmRegisterWork>()
				.setInputData(
					workDataOf(
						"com.evdaro.ms.smf.services.extra.JOB_ACTION" to "com.evdaro.ms.smf.action.GCM_REGISTER"
					)
				).build()
		)
	}
}
