package com.evdaro.ms.smf.services.push

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.prefs.PreferenceStore
import reporting.ErrorReporter
import com.google.firebase.messaging.FirebaseMessaging
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.services.NativeHelper
import com.evdaro.psdg.apis.model.device.AndroidProfile
import api.ApiResponse
import sprint.net.HttpRequest
import logging.Logger2 as L
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers with FCM and reports that registration to the QUV server.
 */
class FcmRegisterWork(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    private val deviceInfoLazy = lazy { SimIdentityReader.getInstance(context, null) }
    private val prefsLazy = lazy { PreferenceStore.getInstance(context) }

    @Suppress("BlockingMethodInNonBlockingContext")
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {

        val jobAction = inputData.getString("com.evdaro.ms.smf.services.extra.JOB_ACTION")
        L.debug("Responding to action: %s", jobAction)
        if ("com.evdaro.ms.smf.action.GCM_REGISTER" == jobAction || "com.evdaro.ms.smf.action.QUV_REPORT" == jobAction) {

            if (ApiResponse.checkPlayServices(context)) {

                // Registration ID saved from an earlier FCM token, if any
                val existingContextId = prefs.registrationId
                var eventStateChanged = prefs.getBoolean("push", "gcm_event_change")
                if ("com.evdaro.ms.smf.action.QUV_REPORT" == jobAction) {
                    // Set event state changed if the input data indicates it
                    eventStateChanged =
                        eventStateChanged or (0 == inputData.getInt("smf_event_state_changed", 1))
                    // Persisted right away so a pending event change survives if this run ends
                    // before a report succeeds.
                    prefs.putString("push", "gcm_event_change", eventStateChanged.toString())
                }

                // If we're not yet registered at all, do that.  If we're registered,
                // but not reported, report it now.
                if (existingContextId.isNullOrEmpty()) {
                    L.debug("No registration, attempting to register")
                    FirebaseMessaging.getInstance().token
                        .addOnCompleteListener { task ->
                            if (!task.isSuccessful) {
                                L.warn(task.exception, "getInstanceId failed")
                                return@addOnCompleteListener
                            }

                            // A successful task with a null token is dropped silently, so no
                            // registration ID is saved and the next run tries again.
                            val fcmToken = task.result ?: return@addOnCompleteListener
                            L.debug("Refreshed token: %s", fcmToken)
                            // The token is saved before the report is attempted. If the report
                            // then fails, later runs take the "already registered" branch and rely
                            // on the change checks to resend it.
                            prefs.saveRegistrationId(fcmToken)
                            // Assign result to a variable and wait until it completes
                            GlobalScope.launch(Dispatchers.IO) {
                                val result = async { reportRegistration(this@FcmRegisterWork, fcmToken) }
                                L.info("JS: Completed LPR with status=%s", result.await())
                            }
                        }

                } else {
                    // Defaults to true so that a pending event change always forces a report
                    // without running the comparisons below.
                    var needReport = true

                    // If the event state is not changed, check if we even need to
                    // re-send a registration id to the backend.  If any of the
                    // relevant information has not changed since the last report
                    // then we don't need to report again.
                    if (!eventStateChanged) {
                        // If the device ID changes, we want to re-register
                        val deviceId: String? = prefs.getString(
                            "push", "gcm_reported_device_id")
                        val sim: SimIdentityReader? = prefs.appContext?.get()
                            ?.let { SimIdentityReader.getInstance(it, null) }
                        // Reports only when the stored device ID matches neither MEID nor IMEI. If
                        // the SIM reader can't be obtained (no app context), needReport stays
                        // false and the MDN, checksum and locale checks run next.
                        needReport = sim != null && sim.getMeid() != deviceId && sim.getImei() != deviceId
                        if (!needReport) {
                            // Hasn't changed, but what about the MDN?  If that changes
                            // we also need to re-register.
                            val deviceMdn: String? = prefs.appContext?.get()?.let { SimIdentityReader.getInstance(it, null).getCdmaMdn() }
                            // A null MDN never triggers a report by itself; only a non-null MDN
                            // that differs from the last reported one does.
                            needReport = deviceMdn != null && deviceMdn != prefs.getString(
                                "push", "gcm_reported_device_mdn")
                            if (!needReport) {
                                // Still hasn't changed, but what about the profile checksum?
                                // If that changes, we also need to re-register.
                                val currentChecksum = profileChecksum
                                needReport =
                                    currentChecksum != prefs.getLong("push", "gcm_profile_checksum")
                                if (!needReport) {
                                    // Last but not least, make sure the locale ID hasn't changed
                                    val currentLocaleId = localeTag
                                    needReport = currentLocaleId != prefs.getString(
                                        "push", "gcm_locale")
                                }
                            }
                        }
                    }
                    if (needReport) {
                        L.debug("Registration available but not reported, attempting to report")
                        // Assign result to a variable and wait until it completes
                        val status = reportRegistration(this@FcmRegisterWork, existingContextId)

                        L.debug("Registration reporting success? %s", status)
                        L.info("JS: Completed LPR with status=%s", status)
                    } else {
                        L.debug("Not attempting to re-register because criteria not met")
                    }

                }

            } else {
                L.warn("No valid Google Play Services APK found.")
            }
        }

        // Success is returned on every path, including a failed report or missing Play Services,
        // so WorkManager never retries this work on its own.
        return@withContext Result.success()
    }

    /**
     * Builds the request body.  Note this will return null if we don't have all
     * the required information needed to register with QUV: an IMEI or MEID
     * and an MDN.
     *
     * @throws JSONException if there's an error building the request body
     *         caught by the callers.
     */
    @Throws(JSONException::class)
    private fun buildRequestBody2(registrationId: String): String? {

        val requestBody = JSONObject()
        val res = context.resources
        val conf = res.configuration

        // The carrier identifier group needs an IMEI (or MEID) and an MDN; MCC,
        // MNC and the phone type are added when available.  Without the group
        // no request body is built.
        var imei = deviceInfo.getImei().orEmpty()
        // Falls back to the MEID when there is no IMEI; the same preference order is used when
        // saving the reported device ID, so both sides compare the same value.
        if (imei.isEmpty()) {
            imei = deviceInfo.getMeid()
        }

        val carrierIdentifierGroup: JSONObject? = run {
            val group = JSONObject()
            // With neither IMEI nor MEID the whole group is null, and buildRequestBody2 returns
            // null, which makes reportRegistration return false.
            if (imei.isEmpty()) return@run null

            group.put("meid", imei)

            try {
                val mdn = deviceInfo.getMdn()
                // A missing MDN also voids the group. This return exits the run block even though
                // it sits inside the try.
                if (mdn.isEmpty()) return@run null

                group.put("mdn", mdn)
            } catch (cause: JSONException) {
                L.error(cause, "buildCarrierIdentifierGroup(): couldn't add mdn")
                ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
            }

            try {
                group.put("mcc", conf.mcc.toString())
            } catch (cause: JSONException) {
                L.error(cause, "buildCarrierIdentifierGroup(): couldn't add mcc")
                ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
            }

            try {
                group.put("mnc", conf.mnc.toString())
            } catch (cause: JSONException) {
                L.error(cause, "buildCarrierIdentifierGroup(): couldn't add mnc")
                ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
            }

            // Report the radio type: 1 for GSM, 2 for CDMA, 0 otherwise
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                var telephonyType = telephonyManager?.phoneType ?: TelephonyManager.PHONE_TYPE_NONE

                // Maps the platform constants to the wire values 1 (GSM), 2 (CDMA) and 0 for any
                // other type, including no telephony service.
                when (telephonyType) {
                    TelephonyManager.PHONE_TYPE_GSM -> {
                        telephonyType = 1
                    }
                    TelephonyManager.PHONE_TYPE_CDMA -> {
                        telephonyType = 2
                    }
                    else -> telephonyType = 0
                }

                group.put("phoneType", telephonyType)
            } catch (cause: JSONException) {
                L.error(cause, "buildCarrierIdentifierGroup(): couldn't add phone type")
                ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
            }
            group
        }

        // This is the only null return; every other section degrades by logging and leaving its
        // field out.
        if (carrierIdentifierGroup == null) return null

        requestBody.put("carrierIdentifierGroup", carrierIdentifierGroup)

        try {
            val androidIdentifierGroup = JSONObject()
            // Add serial number.  On Android O and later it is only read when
            // READ_PHONE_STATE is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Build.getSerial() needs READ_PHONE_STATE on O and later; without it the group is
                // still sent, but empty.
                if (PackageSignatureUtil.hasPermission(
                        context,
                        Manifest.permission.READ_PHONE_STATE,
                        false)
                ) {
                    try {
                        androidIdentifierGroup.put("serial", Build.getSerial())
                    } catch (_se: SecurityException) {
                        // Serial number not available; leave it out
                    }
                }
            } else {
                @Suppress("deprecation")
                androidIdentifierGroup.put("serial", Build.SERIAL)
            }
            requestBody.put("androidIdentifierGroup", androidIdentifierGroup)

        } catch (cause: JSONException) {
            L.error(cause, "buildRequestBody(): Couldn't add android identifiers")
            ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
        }

        // These five fields are the same inputs as profileChecksum, so a change to any of them
        // triggers a re-report.
        val androidProfileGroup = JSONObject();
        androidProfileGroup.put("manufacturer", Build.MANUFACTURER)
        androidProfileGroup.put("model", Build.MODEL)
        androidProfileGroup.put("versionIncremental", Build.VERSION.INCREMENTAL)
        androidProfileGroup.put("versionRelease", Build.VERSION.RELEASE)
        androidProfileGroup.put("versionSdkInt", Build.VERSION.SDK_INT)
        requestBody.put("androidProfile", androidProfileGroup)

        // Add the event names this device registers for
        val eventNamesList = JSONArray()
        eventNamesList.put("SMFTEMP")
        requestBody.put("events", eventNamesList)

        // Add the registration ID from FCM
        val registrationIdGroup = JSONObject()
        registrationIdGroup.put("registrationId", registrationId)
        requestBody.put("gcmRegistrant", registrationIdGroup)

        // Add Application info
        val applicationVersionGroup = JSONObject();

        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (packageInfo != null) {
                // Sent as "<package>-<versionName>", e.g. "com.example-1.2".
                applicationVersionGroup.put("versionName", context.packageName + "-" + packageInfo.versionName)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode exists from P onward; older releases use the int
                    // versionCode.
                    applicationVersionGroup.put("versionCode", packageInfo.longVersionCode.toString())
                } else {
                    @Suppress("deprecation")
                    applicationVersionGroup.put("versionCode", packageInfo.versionCode.toString())
                }
            }
        } catch (cause: Exception) {
            L.error(cause, "buildRequestBody(): Couldn't add application version")
            ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
        }
        requestBody.put("androidAppVersion", applicationVersionGroup)

        // Add device attributes when this app is the framework client package.
        // The only attribute is "hiddenSMS", for SMS capable devices.
        if (PackageSignatureUtil.getFrameworkClientPackageDefault(
                context,
                false,
                2) == context.packageName) {
            // Don't do anything with any of this if we cannot get the object to check for SMS capability
            (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?)?.apply {
                if (this.isSmsCapable) {
                    try {
                        val deviceAttributes = JSONArray()
                        deviceAttributes.put("hiddenSMS")
                        requestBody.put("deviceAttributes", deviceAttributes)
                    } catch (cause: JSONException) {
                        L.error(cause, "buildRequestBody(): Not adding device attributes")
                        ErrorReporter.reportException("SMF_FcmRegisterWork", cause)
                    }
                }
            }
        }

        // Add the preferred locale tag, e.g. "en_US"; defaults to "en_US".
        requestBody.put("preferredLocaleId", localeTag)

        return requestBody.toString()
    }

    /**
     * Calculate and return a checksum value that contains hints about the
     * device's profile.
     *
     * @return long integer form of the checksum
     */
    private val profileChecksum: Long
        get() {
            val profileBuilder = AndroidProfile()
            profileBuilder.manufacturer = Build.MANUFACTURER
            profileBuilder.model = Build.MODEL
            profileBuilder.versionIncremental = Build.VERSION.INCREMENTAL
            profileBuilder.versionSdkInt = Build.VERSION.SDK_INT
            profileBuilder.versionRelease = Build.VERSION.RELEASE

            // Built from the same Build fields as the request's androidProfile, so the stored
            // checksum tracks what the server last saw.
            return profileBuilder.calculateChecksum().toLong()
        }

    /**
     * Returns the device's locale tag, usually the language tag appended with
     * the country tag, separated by '_'.
     *
     * @return the device's locale tag
     */
    private val localeTag: String
        @SuppressLint("NewApi")
        get() {
            val conf = context.resources.configuration
            // Only the first preferred locale is used. "en-US" becomes "en_US", and a null or
            // empty tag falls back to "en_US". locales needs API 24, hence the NewApi suppression.
            val result: String? = conf?.locales?.get(0)?.let { s ->
                s.toLanguageTag()?.let { str ->
                    if (str.isNotEmpty()) {
                        str.replace('-', '_')
                    }
                    else null
                }
            }

            return result ?: "en_US"
        }

    /**
     * Return the device information, which contains the IMEI, MEID and other info
     *
     * @return the device information
     */
    private val deviceInfo: SimIdentityReader
        get() = deviceInfoLazy.value

    private val prefs: PreferenceStore
        get() = prefsLazy.value

    companion object {

        @Suppress("BlockingMethodInNonBlockingContext")
        fun reportRegistration(work: FcmRegisterWork, existingDeviceId: String): Boolean {
            try {
                var apiKeyLength: Int
                var apiKey: String
                try {
                    // A missing native library leaves the key empty, which takes the missing-key
                    // branch below instead of throwing.
                    apiKey = NativeHelper.getString(work.context, 6)
                    apiKeyLength = apiKey.length
                } catch (ule: UnsatisfiedLinkError) {
                    apiKeyLength = 0
                    apiKey = ""
                }

                var apiSecret: String
                var apiSecretLength: Int
                try {
                    apiSecret = NativeHelper.getString(work.context, 2)
                    apiSecretLength = apiSecret.length
                } catch (ule: UnsatisfiedLinkError) {
                    apiSecretLength = 0
                    apiSecret = ""
                }

                // Make sure we *have* an API key and a valid API secret
                if (0 != apiKeyLength && 0 != apiSecretLength) {
                    // Bail early and differently if we do not have a valid json body ready
                    val jsonBody = work.buildRequestBody2(existingDeviceId) ?: return false

                    // Build the request
                    val request = HttpRequest(
                        work.context,
                        (work.prefs.getPushServerUrl() + work.prefs.getQuvPath()) + "/device/android/v1/registrations",
                        null)

                    request.addHeader("Content-Type", "application/json", false)
                    // The date header is added before the canonical string is built, so it is
                    // likely part of what the HMAC signs; it must be set before signing.
                    request.addHeader(
                        "x-spr-date",
                        HttpRequest.dateFormat.format(Date()),
                        false)
                    request.body = jsonBody
                    request.method = "POST"

                    // Generate the authorization header
                    val canonicalString = EncryptionUtils.buildCanonicalString(request)
                    // The signature covers the request as built so far, so any header or body
                    // change after this line would not be signed.
                    val authDigest = EncryptionUtils.hmacBase64("HmacSHA1", apiSecret, canonicalString)

                    request.addHeader("Authorization", String.format("SPWS1 %s:%s", apiKey, authDigest), false)

                    val response = request.execute()
                    // Any status below 400, including redirects, is handled as a response whose
                    // body must parse as JSON.
                    if (null != response && 400 > response.statusCode) {
                        val body = response.body ?: ""
                        // An empty or malformed body, or a missing standardResponse or
                        // deviceIdentifier, throws JSONException. That is caught below and returns
                        // false without saving anything.
                        val responseObj = JSONObject(body)
                        // Get the "standardResponse"
                        val standardResponseJsonObj = responseObj.getJSONObject("standardResponse")

                        if (standardResponseJsonObj.optBoolean("success", false)) {
                            // Get and save the context ID
                            val deviceId = responseObj.getString("deviceIdentifier")
                            // The saved values are computed again now rather than taken from the
                            // request. If the device state changed meanwhile, the stored values
                            // and the reported values can differ.
                            val profileChecksum = work.profileChecksum
                            val imei = work.deviceInfo.getImei().orEmpty()
                            val meid = if (imei.isEmpty()) work.deviceInfo.getMeid() else imei
                            val localeTag = work.localeTag

                            // Save what was reported so later runs can tell whether anything changed
                            work.prefs.putString("push", "quv_context_id", deviceId);
                            // These values are what doWork compares against to decide whether to
                            // report again. Clearing gcm_event_change here is the only place a
                            // pending event change is reset.
                            work.prefs.putString("push", "gcm_reported_device_id", meid);
                            // Remember the MDN we just reported, as well.
                            work.prefs.putString("push", "gcm_reported_device_mdn", work.deviceInfo.getMdn());
                            // Note that there's no longer an event change pending
                            work.prefs.putString("push", "gcm_event_change", false.toString());
                            // Remember the profile checksum
                            work.prefs.putString("push", "gcm_profile_checksum", profileChecksum.toString());
                            // Remember the locale tag
                            work.prefs.putString("push", "gcm_locale", localeTag);

                            return true // Success
                        }
                        L.error("Failed to register as standardResponse success was false: %s", response.body)
                    } else {
                        L.error("Failed reporting: %s", response?.statusCode)
                    }
                } else {
                    // Log message locally
                    L.info("Failed to registered due to missing API key or secret");
                    // Report the failure
                    ErrorReporter.reportMessage("SMF_FcmRegisterWork", "Failed to registered due to missing API key or secret")
                }
            } catch (cause: JSONException) {
                L.error(cause, "Failed to report registration to server")
            }

            // Reached on HTTP failure, a false success flag, missing credentials, or a JSON error.
            // None of these updates the stored report state, so the next run retries.
            return false
        }
    }
}
