/*
 * Receives request Messages from client apps over IPC, runs each one on a worker pool, and answers
 * through the sender's Messenger with a JSON string. getInstance creates one processor per
 * process. Its handler thread copies every incoming Message and sends category 0 to the primary
 * pool and every other category to the secondary pool. The companion methods cover DEG service
 * configuration (fetched through an EAP-AKA or token exchange and cached in PreferenceStore), two
 * HTTP relays that forward caller parameters and device identifiers, the global proxy lookup, and
 * app usage and storage statistics. Most handlers strip smf_ control keys from the request Bundle
 * and check the caller's OAuth token against a validation endpoint. They finish in reply, which
 * sends the stripped Bundle back next to the response body.
 */
package app.prefs

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.ProxyInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.os.RemoteException
import android.util.Base64
import androidx.constraintlayout.motion.widget.DeviceMessageTask
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import app.uicc.ConnectionStatus
import app.deg.DegClient
import eap.AkaPacket
import eap.CharacteristicParser
import sprint.net.HttpRequest
import sprint.net.HttpResponse
import logging.Logger
import oauth.OAuthToken
import oauth.OAuthTokenImpl
import app.provider.DegProvider
import app.provider.SmfApplication
import reporting.ErrorReporter
import app.signing.AuthorizationHeader
import appstats.StorageRecord
import appstats.UsageRecord
import work.WorkManagerHelper
import com.evdaro.ms.smf.configuration.ConfigurationWork
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.evdaro.ms.smf.internal.util.SystemPropertiesReader
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.usage.UsageManager.UsageTypeOfRequest
import com.valsaro.popsigning.ProxyHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The constructor is private, so instances come only from getInstance, which keeps one in
 * MessageDispatcher.instance. Building an instance starts a handler thread and enqueues
 * configuration work, so a second instance would duplicate both.
 */
class SmfRequestProcessor private constructor(context: Context) {
    /**
     * Holds the application context rather than the one passed in, so the long-lived singleton
     * does not keep a shorter-lived Context, such as an Activity, reachable.
     */
    @JvmField
    val context: Context
    /**
     * Six threads that run the category-0 task built in RequestHandler. The four-thread
     * secondaryExecutor runs every other category, so a backlog in one pool does not hold up work
     * queued on the other.
     */
    val primaryExecutor: ExecutorService
    val secondaryExecutor: ExecutorService
    val handler: RequestHandler

    /**
     * The handler thread must be started before its looper is read. getLooper waits until the
     * started thread has prepared its looper, and it returns null for a thread that was never
     * started.
     */
    init {
        this.context = context.applicationContext
        primaryExecutor = Executors.newFixedThreadPool(6)
        secondaryExecutor = Executors.newFixedThreadPool(4)
        // The thread is named after logTag, which is "SMF_SmfRequestProcessor", so it is easy to
        // spot in thread dumps.
        val thread = HandlerThread(logTag)
        thread.start()
        handler = RequestHandler(thread.looper)
        // The work is enqueued under the unique name "smf_config_work" with APPEND_OR_REPLACE. If
        // a pending chain with that name exists, this request is appended to it. If the earlier
        // work failed or was cancelled, it is dropped and this request starts a new chain. Because
        // getInstance builds only one processor, this normally runs once per process.
        val configurationWork = OneTimeWorkRequest.Builder(ConfigurationWork::class.java).build()
        WorkManagerHelper.getInstance(context).enqueueUniqueWork("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, configurationWork)
    }

    /**
     * Runs on the dedicated handler thread and only validates and dispatches. The network and SIM
     * work happens on the executors, so one slow request does not block the next message in the
     * queue.
     */
    inner class RequestHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            // Priority 10 is Android's background thread priority. It applies to the handler
            // thread itself, because setThreadPriority without a tid changes the calling thread,
            // and it is set again on every message.
            Process.setThreadPriority(10)
            val thread = this@SmfRequestProcessor
            when {
                // With no reply-to Messenger there is nowhere to send an answer, so the message is
                // dropped and only logged.
                msg.replyTo == null -> {
                    Logger.warn("process(): did not provide a reply-to (within %s)", thread.context.packageName)
                }
                msg.data == null -> {
                    Logger.warn("process(): did not provide any data (within %s)", thread.context.packageName)
                    MessageDispatcher.reply(msg.replyTo, null, ErrorResponse().addError(9, "request_not_found").toString())
                }
                else -> {
                    // what carries the request category; the when below chooses the executor from
                    // it.
                    val what: Int = msg.what

                    // The Looper recycles msg as soon as handleMessage returns, while the task
                    // runs later on another thread. The task therefore gets its own Message.
                    // copyFrom takes over what, the arg fields, obj and replyTo, and it clones the
                    // data Bundle, so later changes to the bundle do not reach the original.
                    val processImpl = Message.obtain()
                    processImpl.copyFrom(msg)

                    Logger.debug("process(): processing message for category: %s (within %s)", what, thread.context.packageName)
                    // Only category 0 goes to DeviceMessageTask, on the six-thread pool, with the
                    // extra argument 2. Every other category, including 2, 4 and 5 that the
                    // companion handlers check for, goes to MessageTask on the four-thread pool.
                    if (what == 0) {
                        thread.primaryExecutor.execute(DeviceMessageTask(thread, processImpl, 2))
                    } else {
                        thread.secondaryExecutor.execute(MessageTask(what, thread, processImpl))
                    }
                }
            }
        }
    }

    /**
     * Static side of the processor: the singleton plus the request handlers, which are called with
     * this object as their dispatcher argument. For checkScope and checkTokenScopes, true means an
     * error reply has already been sent, so the caller must return without replying again. Every
     * handler ends by calling reply at least once, unless the caller supplied no Messenger.
     */
    companion object MessageDispatcher {

        /**
         * Volatile so that a reader outside the synchronized getInstance sees a fully built
         * processor. It is written only inside getInstance.
         */
        @Volatile
        var instance: SmfRequestProcessor? = null

        /**
         * Resolves to "SMF_SmfRequestProcessor". It serves as the handler thread name and as the
         * tag passed to ErrorReporter.
         */
        @JvmField
        val logTag = "SMF_" + SmfRequestProcessor::class.java.simpleName

        val SPRINT_DOMAINS = arrayOf("deviceservices.carrier.example", "devicesb.carrier.example", "deviceselfservice.carrier.example", "dsa.ssprov.carrier.example", "dsa.carrierdns.example", "deg.carrierdns.example", "degn.deg.carrierdns.example", "degi.deg.carrierdns.example")

        /**
         * Answers a DEG configuration request (category 2) for a named service. Transaction 1 is
         * the only one served. The caller must be privileged or hold the access_deg_info scope.
         * The service must be supported on this device. The configuration then comes from the
         * PreferenceStore cache while it is valid, or from a DEG round trip that is cached
         * afterwards. The result is {serviceName: {parameters}} or an error JSON. The Bundle sent
         * back has the token, uid, SDK level and subscription keys removed.
         */
        fun handleDegMessage(dispatcher: MessageDispatcher, context: Context, msg: Message) {
            val category = msg.what
            val data = msg.data
            val originMessenger = msg.replyTo

            if (category != 2) {
                Logger.warn("doHandleDegMessage(): not a DEG message (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "invalid_request_category").toString())
                return
            }

            // A missing transaction id reads as -1, and any negative value is rejected below with
            // error 3 naming smf_transaction_id.
            val transactionType = data.getInt("smf_transaction_id", -1)
            val oauthToken = data.getString("smf_oauth_token")
            // The token and uid are read and then removed right away. The same Bundle is sent back
            // as smf_original_request in every reply, so removed keys are never echoed back.
            data.remove("smf_oauth_token")
            val uid = data.getInt("smf_uid")
            data.remove("smf_uid")
            data.remove("smf_sdk_api_level")

            // -1 is the "absent" default here, so a missing key and an explicit -1 both become
            // null. Null is what SimIdentityReader and HttpRequest receive in that case.
            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")

            Logger.debug("subscriptionId=%s", subscriptionId)
            data.remove("smf_subscription_id")

            // Data must have a Transaction Number in order to build a response
            if (transactionType < 0) {
                Logger.warn("doHandleDegMessage(): did not provide transaction (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(3, "smf_transaction_id").toString())
                return
            }

            val response: String
            // Transaction 1 is the only value handled. Any other value of 0 or more skips
            // everything below and replies with error 10 "invalid_transaction_id".
            if (transactionType == 1) {
                // Verify valid token exists for process
                if (!PackageSignatureUtil.isCallerPrivileged(context, uid)) {
                    Logger.warn("doHandleDegMessage(): application is not privileged, checking oauth")
                    val token = OAuthTokenImpl.fromJsonString2(context, oauthToken)
                    if (dispatcher.checkScope(context, originMessenger, data, token, "access_deg_info", subscriptionId)) {
                        Logger.warn("doHandleDegMessage(): token not valid for scope: %s (within %s)", "access_deg_info", context.packageName)
                        return
                    }
                } else {
                    Logger.debug("doHandleDegMessage(): Application was privileged, proceeding")
                }

                // Validate the ServiceType and Force Flag fields
                val serviceName = data.getString("service_name")
                // force defaults to false. When true, the cached configuration is ignored even if
                // it is still within its validity period.
                val forceRefresh = data.getBoolean("force", false)

                // A null or empty service name produces error 3 naming the service_name field, and
                // no SIM or network access takes place.
                if (serviceName == null || serviceName.isEmpty()) {
                    response = ErrorResponse().addError(3, "service_name").toString()
                } else {
                    // Check if Device Supports the requested ServiceType
                    var supported = true
                    // Only VoWiFi has a support check; every other service name counts as
                    // supported. The support rule depends on the value read from node 650.
                    if ("VoWiFi" == serviceName) {
                        // Outcomes by node value: empty means supported only when the ISIM IMPI is
                        // present. "0" means unsupported. Any other integer, for example "1",
                        // means supported. A non-integer value such as "abc" means unsupported and
                        // is reported under 1150.
                        val enabledNode = SystemPropertiesReader.create(context).getNode(650)
                        if (enabledNode.isEmpty()) {
                            if (SimIdentityReader.getInstance(context, subscriptionId).getIsimImpi().isNullOrEmpty()) {
                                Logger.debug("deviceSupportsConfiguration(): Enabled node was empty, returning false")
                                supported = false
                            }
                        } else {
                            try {
                                if (Integer.parseInt(enabledNode) == 0) {
                                    Logger.debug("deviceSupportsConfiguration(): VoWiFi Enabled node was disabled")
                                    supported = false
                                }
                            } catch (e: NumberFormatException) {
                                Logger.error(e, "deviceSupportsConfiguration(): Invalid: %s node wasn't an int", "1150")
                                ErrorReporter.logException(logTag, e, "1150")
                                supported = false
                            }
                        }
                    }

                    // An unsupported service answers with error 10 carrying the service name, and
                    // nothing is fetched.
                    if (!supported) {
                        response = ErrorResponse().addError(10, serviceName).toString()
                    } else {
                        var configParser: CharacteristicParser? = null
                        if (serviceName.isNotEmpty()) {
                            // The cache check and the network fetch below both assign
                            // configParser. It stays null if neither yields a result, and that
                            // later becomes error 4 "deg_response_empty".
                            val preferenceStore = PreferenceStore.getInstance(context)
                            val simIdentity = SimIdentityReader.getInstance(context, subscriptionId)
                            val cachedParser = CharacteristicParser(context)
                            val currentImsi = simIdentity.getImsi()
                            val currentMdn = simIdentity.getMdn()
                            // The cache is kept per service, for example under
                            // "deg_service_response_VoWiFi". It holds the decrypted payload
                            // written after a successful fetch further down.
                            val cachedResponse = preferenceStore.getString("deg", "deg_service_response_$serviceName")
                            var version: String? = null
                            var cachedIsValid = false
                            if (cachedResponse.isEmpty()) {
                                Logger.debug("requestConfiguration(): No existing service response to pull from")
                            } else if (!forceRefresh) {
                                val previousImsi = preferenceStore.getString("deg", "deg_imsi")
                                val previousMdn = preferenceStore.getString("deg", "deg_mdn")
                                Logger.debug("requestConfiguration(): Comparing previous_imsi=%s, current_imsi=%s and previous_mdn=%s, current_mdn=%s",
                                        previousImsi, currentImsi, previousMdn, currentMdn)
                                // Keeping IMSI and MDN next to the cached response means a SIM
                                // swap or a number change forces a fresh fetch. An empty current
                                // value never matches, even if the stored value is also empty.
                                if (currentImsi.isNotEmpty() && currentImsi == previousImsi
                                        && currentMdn.isNotEmpty() && currentMdn == previousMdn
                                        && cachedParser.parse2(cachedResponse)) {
                                    val appId = cachedParser.getCharacteristicParm2("APPLICATION", serviceName, "AppID")
                                    if (appId == serviceName) {
                                        Logger.debug("requestConfiguration(): Checking existing configuration")
                                        val validity = cachedParser.getCharacteristicParm2("VERS", null, "validity")
                                        // version is kept even when the validity check below then
                                        // rejects the cache. The refresh request then sends that
                                        // version as "vers" instead of "0".
                                        version = cachedParser.getCharacteristicParm2("VERS", null, "version")
                                        try {
                                            // Validity is in seconds, and a missing value defaults
                                            // to 82800 seconds (23 hours). Example: validity
                                            // "3600" and an issued time of 1,000,000 ms keep the
                                            // cache until 3,600,000 + 1,000,000 = 4,600,000 ms. A
                                            // non-numeric validity throws NumberFormatException,
                                            // which is reported as 1173 and forces a refresh.
                                            val validitySeconds = if (validity == null || validity.isEmpty()) 82800L else validity.toLong()
                                            val issued = preferenceStore.getServiceIssuedTime(serviceName)
                                            if (System.currentTimeMillis() < validitySeconds * 1000 + issued) {
                                                Logger.debug("requestConfiguration(): Using an existing service config because it is still valid")
                                                cachedIsValid = true
                                            }
                                        } catch (e: NumberFormatException) {
                                            Logger.error(e, "requestConfiguration(): Required: %s Existing data needs to be refreshed", "1173")
                                            ErrorReporter.logException(DegClient.TAG, e, "1173")
                                        }
                                    } else {
                                        Logger.warn("requestConfiguration(): Found an existing configuration but it was a mismatch for service name: %s", appId)
                                    }
                                }
                            }

                            // A valid cache answers without any network traffic, and the stored
                            // IMSI, MDN and issued time are left as they are.
                            if (cachedIsValid) {
                                configParser = cachedParser
                            } else {
                                val imsi = simIdentity.getImsi()
                                val mcc = if (imsi.length < 6) "" else imsi.substring(0, 3)
                                val mnc = if (imsi.length < 6) "" else imsi.substring(3, 6)
                                val eapId = if (imsi.length < 6) "" else imsi.padStart(16, '0') + "@nai.epc.mnc" + mnc + ".mcc" + mcc + ".3gppnetwork.org"
                                // The terminal id is the IMEI, falling back to the MEID. If both
                                // are missing, no request is made.
                                var terminalId = simIdentity.getImei()
                                if (terminalId.isNullOrEmpty()) {
                                    terminalId = simIdentity.getMeid()
                                }
                                if (eapId.isEmpty() || terminalId.isNullOrEmpty()) {
                                    Logger.warn("requestConfiguration(): Failed to retrieve device ID or sip username")
                                } else {
                                    val mdn = simIdentity.getMdn()
                                    // An empty MDN, or one starting with six zeros such as
                                    // "0000001234", counts as an inactive line. The fetch is
                                    // skipped and the reply becomes error 4.
                                    if (!(mdn.isNotEmpty() && !mdn.startsWith("000000"))) {
                                        Logger.debug("requestConfiguration(): Device is not active, no need to check for configuration just yet")
                                    } else {
                                        // First-round query parameters. AppID is always "VoWiFi"
                                        // here, whichever serviceName was requested. The version
                                        // strings are fixed values.
                                        val provisioningParams = Bundle()
                                        provisioningParams.putString("EAP_ID", eapId)
                                        provisioningParams.putString("terminal_id", terminalId)
                                        provisioningParams.putString("provisioning_version", "5.0")
                                        provisioningParams.putString("AppID", "VoWiFi")
                                        provisioningParams.putString("entitlement_version", "6.0")
                                        // The cached version when one was read above, otherwise
                                        // "0".
                                        provisioningParams.putString("vers", if (version == null || version.isEmpty()) "0" else version)
                                        // Model and OS release are cut to at most 10 characters,
                                        // so a model "ABCDEFGHIJKLM" (13 characters) is sent as
                                        // "ABCDEFGHIJ".
                                        var terminalModel = Build.MODEL
                                        if (terminalModel.length > 10) {
                                            terminalModel = terminalModel.substring(0, 10)
                                        }
                                        provisioningParams.putString("terminal_model", terminalModel)
                                        var terminalSwVersion = Build.VERSION.RELEASE
                                        if (terminalSwVersion.length > 10) {
                                            terminalSwVersion = terminalSwVersion.substring(0, 10)
                                        }
                                        provisioningParams.putString("terminal_sw_version", terminalSwVersion)
                                        provisioningParams.putString("terminal_vendor", Build.MANUFACTURER)

                                        // The DEG host comes from PreferenceStore. degClient
                                        // supplies the context, and its static helpers build the
                                        // AKA challenge and response below.
                                        val degUrl = preferenceStore.getDegHostname()
                                        val degClient = DegClient(context, degUrl)
                                        // requestParams carries the parameters forward from round
                                        // to round. cookieHeaders holds the Cookie headers for the
                                        // current round. The next* variables and challengePending
                                        // are filled only when a round ends with an answered
                                        // challenge. retries counts rounds that call for another
                                        // attempt.
                                        var requestParams: Bundle? = provisioningParams
                                        var degResponse: HttpResponse? = null
                                        var responseParser: CharacteristicParser? = null
                                        var cookieHeaders: Map<String, List<String>>? = null
                                        var nextCookieHeaders: Map<String, List<String>>? = null
                                        var nextParams: Bundle? = null
                                        var done = false
                                        var challengePending = false
                                        var retries = 0

                                        // Each pass sends one request and classifies the result.
                                        // An answered EAP-AKA challenge, a 511 or a 409 starts
                                        // another round, up to six requests in total, because the
                                        // loop continues while retries is at most 5. Any other
                                        // response ends the loop. A null response ends it at once
                                        // with no parser. The loop exits only through break
                                        // statements, and responseParser is non-null on exit only
                                        // for a successful final response.
                                        while (true) {
                                            if (!done) {
                                                // Preferences and identity are read fresh each
                                                // round, so a token cleared after a 511 makes the
                                                // next round fall back to EAP identity.
                                                val degPreferences = PreferenceStore.getInstance(degClient.context)
                                                val degIdentity = SimIdentityReader.getInstance(degClient.context, subscriptionId)
                                                val degImsi = degIdentity.getImsi()
                                                if (degImsi.isNotEmpty()) {
                                                    val degMcc = degImsi.substring(0, 3)
                                                    val degMnc = degImsi.substring(3, 6)
                                                    val imsiIdentity = degImsi.padStart(16, '0') + "@nai.epc.mnc" + degMnc + ".mcc" + degMcc + ".3gppnetwork.org"
                                                    val params = Bundle()
                                                    // A new Bundle is built each round. Adding IMSI_EAP
                                                    // or token here therefore never changes
                                                    // requestParams, and those keys are not carried into
                                                    // retryParams.
                                                    if (requestParams != null && !requestParams.isEmpty) {
                                                        params.putAll(requestParams)
                                                    }
                                                    // A round that already carries an EAP-AKA answer
                                                    // sends neither identity nor token. Otherwise a
                                                    // stored token is used while it is valid, and EAP
                                                    // identity is used when it is missing or has
                                                    // expired.
                                                    if (!params.containsKey("eap-relay-packet")) {
                                                        val degToken = degPreferences.getString("deg", "deg_token")
                                                        val tokenIssued = degPreferences.getLong("deg", "deg_token_issued")
                                                        val tokenExpires = degPreferences.getLong("deg", "deg_token_expires")
                                                        // deg_token_expires is in seconds and
                                                        // deg_token_issued in milliseconds. Example: issued
                                                        // 1,000,000 and expires 3600 make the token usable
                                                        // until 4,600,000 ms. An empty token always takes
                                                        // the EAP path.
                                                        if (degToken.isEmpty() || System.currentTimeMillis() >= 1000 * tokenExpires + tokenIssued) {
                                                            Logger.debug("sendInternal(): Using EAP because token expired, issued=%s, expires=%s",
                                                                    tokenIssued, tokenExpires * 1000)
                                                            val eapIdentity: String?
                                                            if (imsiIdentity.isEmpty()) {
                                                                Logger.warn("createEapIdentityRequest(): IMSI Identity was empty")
                                                                eapIdentity = null
                                                            } else {
                                                                val identityBytes = imsiIdentity.toByteArray(Charsets.UTF_8)
                                                                // EAP-Response/Identity: code, identifier, length, type, identity
                                                                val buffer = ByteBuffer.allocate(identityBytes.size + 5)
                                                                buffer.put(2.toByte()).put(0.toByte())
                                                                        .putShort((identityBytes.size + 5).toShort())
                                                                        .put(1.toByte()).put(identityBytes)
                                                                // NO_WRAP keeps the Base64 text on one line, so it
                                                                // can go into a single query parameter.
                                                                eapIdentity = Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
                                                            }
                                                            params.putString("IMSI_EAP", eapIdentity)
                                                        } else {
                                                            Logger.debug("sendInternal(): Using token")
                                                            params.putString("token", degToken)
                                                        }
                                                    }
                                                    val request = HttpRequest(degClient.context, degUrl, subscriptionId)
                                                    // A challenge answer is sent as a POST with a JSON
                                                    // body holding only eap-relay-packet. Every other
                                                    // round is a GET with each Bundle entry as a query
                                                    // parameter.
                                                    if (params.containsKey("eap-relay-packet")) {
                                                        request.setMethod("POST")
                                                        request.addHeader("Content-Type", "application/json", false)
                                                        val jsonBody = JSONObject()
                                                                .put("eap-relay-packet", params.get("eap-relay-packet"))
                                                                .toString()
                                                        request.setBody(jsonBody)
                                                    } else {
                                                        request.setMethod("GET")
                                                        for (key in params.keySet()) {
                                                            request.addParameter(key, params.getString(key))
                                                        }
                                                    }
                                                    // The request is sent only if the connectivity
                                                    // service exists and, on API 29 and above, there is
                                                    // an active network. An active network without
                                                    // capabilities, or on older APIs a disconnected
                                                    // network, only sets noActiveNetwork, and the
                                                    // request is still sent. A request that is not sent
                                                    // leaves degResponse null, which ends the loop.
                                                    val connectivityManager = degClient.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                                                    if (connectivityManager != null) {
                                                        var hasActiveNetwork = true
                                                        if (Build.VERSION.SDK_INT >= 29) {
                                                            val activeNetwork = connectivityManager.activeNetwork
                                                            if (activeNetwork == null) {
                                                                hasActiveNetwork = false
                                                            } else if (connectivityManager.getNetworkCapabilities(activeNetwork) == null) {
                                                                request.noActiveNetwork = true
                                                            }
                                                        } else {
                                                            val activeNetworkInfo = connectivityManager.activeNetworkInfo
                                                            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                                                                request.noActiveNetwork = true
                                                            }
                                                        }
                                                        if (hasActiveNetwork) {
                                                            // Cookie headers from the previous challenge round
                                                            // are appended to any values the request already
                                                            // holds under the same key. nextCookieHeaders is set
                                                            // to null instead of an empty map, so the empty-map
                                                            // throw is not reached from this loop.
                                                            val headers = cookieHeaders
                                                            if (headers != null) {
                                                                if (headers.isEmpty()) {
                                                                    throw IllegalArgumentException("Header key and value cannot be empty")
                                                                }
                                                                for ((key, value) in headers) {
                                                                    val list: MutableList<String> = if (request.headers.containsKey(key)) {
                                                                        request.headers[key] as MutableList<String>
                                                                    } else {
                                                                        ArrayList(value.size)
                                                                    }
                                                                    list.addAll(value)
                                                                    request.headers[key] = list
                                                                }
                                                            }
                                                            // Three outcomes: null (no response), an HTTP error
                                                            // status (degResponse is kept so its code can be
                                                            // classified below, but responseParser stays null),
                                                            // or success, which is parsed.
                                                            degResponse = request.execute()
                                                            val sentResponse = degResponse
                                                            if (sentResponse == null) {
                                                                Logger.warn("sendInternal(): Response was null")
                                                                responseParser = null
                                                            } else if (!sentResponse.isSuccessful()) {
                                                                Logger.warn("sendInternal(): HTTP error code: %s", sentResponse.code)
                                                            } else {
                                                                val parser = CharacteristicParser(degClient.context)
                                                                responseParser = parser
                                                                // A parse failure is only logged. The token lookup
                                                                // and the challenge check still run on the same
                                                                // response.
                                                                if (!parser.parse2(sentResponse.body)) {
                                                                    Logger.warn("sendInternal(): Response was unable to be parsed")
                                                                }
                                                                val newToken = parser.getCharacteristicParm2("TOKEN", null, "token")
                                                                val newTokenValidity = parser.getCharacteristicParm2("TOKEN", null, "validity")
                                                                // A new token is stored only when both token and
                                                                // validity are present. The issued time is recorded
                                                                // in milliseconds now. The validity text is stored
                                                                // as given and is read as seconds by the expiry
                                                                // check above.
                                                                if (newToken != null && newToken.isNotEmpty()
                                                                        && newTokenValidity != null && newTokenValidity.isNotEmpty()) {
                                                                    Logger.debug("setTokenIfExists(): Setting the new DEG token, valid for: %s", newTokenValidity)
                                                                    val tokenPreferences = PreferenceStore.getInstance(degClient.context)
                                                                    tokenPreferences.putString("deg", "deg_token", newToken)
                                                                    tokenPreferences.putString("deg", "deg_token_issued", System.currentTimeMillis().toString())
                                                                    tokenPreferences.putString("deg", "deg_token_expires", newTokenValidity)
                                                                }
                                                                val body = sentResponse.body
                                                                var challenge: String? = null
                                                                // The challenge is looked for only in a JSON body. A
                                                                // non-JSON body or a missing eap-relay-packet means
                                                                // no challenge, and the response is handled as final
                                                                // below.
                                                                if (body != null && body.isNotEmpty()) {
                                                                    try {
                                                                        val b64Challenge = JSONObject(body).optString("eap-relay-packet")
                                                                        if (b64Challenge.isEmpty()) {
                                                                            Logger.warn("parseEapAkaChallenge(): Challenge was not present in response")
                                                                        } else {
                                                                            Logger.debug("parseEapAkaChallenge(): challenge = %s", b64Challenge)
                                                                            challenge = b64Challenge
                                                                        }
                                                                    } catch (e: JSONException) {
                                                                        // a body that is not JSON carries no challenge
                                                                    }
                                                                }
                                                                if (challenge != null) {
                                                                    // The Base64 challenge is decoded and parsed as an
                                                                    // AKA packet. If parsing fails, degResponse and
                                                                    // responseParser are nulled, so the loop breaks with
                                                                    // no configuration.
                                                                    val challengeBytes = Base64.decode(challenge, Base64.NO_WRAP)
                                                                    Logger.debug("sendInternal(): Challenge found: %s", EncryptionUtils.toHex(challengeBytes))
                                                                    val eapChallenge = AkaPacket.parse3(challengeBytes)
                                                                    if (eapChallenge == null) {
                                                                        Logger.warn("sendInternal(): Unable to properly parse challenge")
                                                                        degResponse = null
                                                                        responseParser = null
                                                                    } else {
                                                                        // The USIM challenge is built in Base64 form first
                                                                        // (true). If the SIM returns nothing, it is rebuilt
                                                                        // in hex form (false) and sent once more. An empty
                                                                        // result from the first build aborts the exchange.
                                                                        val usimChallenge: String? = try {
                                                                            DegClient.buildUsimChallenge(eapChallenge, true)
                                                                        } catch (e: Exception) {
                                                                            Logger.error(e, "sendInternal(): Required: %s Failed to obtain challenges", "1174")
                                                                            ErrorReporter.logException(DegClient.TAG, e, "1174")
                                                                            null
                                                                        }
                                                                        if (usimChallenge == null || usimChallenge.isEmpty()) {
                                                                            Logger.warn("sendInternal(): DEG sent an empty challenge")
                                                                            degResponse = null
                                                                            responseParser = null
                                                                        } else {
                                                                            Logger.debug("sendInternal(): USIM Challenge: %s", usimChallenge)
                                                                            var usimResponse = degIdentity.getUsimChallengeResponse(usimChallenge)
                                                                            if (usimResponse == null || usimResponse.isEmpty()) {
                                                                                Logger.debug("sendInternal(): Base64-encoding might have failed, trying hex encoding")
                                                                                val hexChallenge = DegClient.buildUsimChallenge(eapChallenge, false)
                                                                                Logger.debug("sendInternal(): USIM Challenge: %s", hexChallenge)
                                                                                usimResponse = degIdentity.getUsimChallengeResponse(hexChallenge)
                                                                            }
                                                                            // The EAP-AKA response is built from the identity,
                                                                            // the parsed challenge and the SIM's answer. A
                                                                            // failure is reported as 1175 and ends the loop with
                                                                            // no configuration.
                                                                            val eapResponse: String? = try {
                                                                                DegClient.buildEapAkaResponse(imsiIdentity, eapChallenge, usimResponse)
                                                                            } catch (e: Exception) {
                                                                                Logger.error(e, "sendDegRequestInternal(): Required: %s Problem creating EAP-AKA response", "1175")
                                                                                ErrorReporter.logException(DegClient.TAG, e, "1175")
                                                                                null
                                                                            }
                                                                            if (eapResponse == null || eapResponse.isEmpty()) {
                                                                                Logger.warn("sendDegRequestInternal(): No EAP-AKA Challenge was able to be created")
                                                                                degResponse = null
                                                                                responseParser = null
                                                                            } else {
                                                                                Logger.debug("sendDegRequestInternal(): Challenge response: %s", eapResponse)
                                                                                // The next round resends the original request
                                                                                // parameters plus the challenge answer. The presence
                                                                                // of eap-relay-packet switches that round to the
                                                                                // JSON POST form and suppresses the identity and
                                                                                // token parameters.
                                                                                val retryParams = Bundle()
                                                                                if (requestParams != null && !requestParams.isEmpty) {
                                                                                    retryParams.putAll(requestParams)
                                                                                }
                                                                                retryParams.putString("eap-relay-packet", eapResponse)
                                                                                nextParams = retryParams
                                                                                // The server's Set-Cookie values are sent back as
                                                                                // Cookie on the answering request. Without
                                                                                // Set-Cookie, nextCookieHeaders becomes null and the
                                                                                // next round sends no cookie.
                                                                                val cookie: List<String>? = if (sentResponse.headers.containsKey("Set-Cookie")) {
                                                                                    sentResponse.headers["Set-Cookie"]
                                                                                } else {
                                                                                    null
                                                                                }
                                                                                Logger.debug("sendInternal(): cookie=%s", cookie.toString())
                                                                                val retryHeaders = HashMap<String, List<String>>()
                                                                                if (cookie != null) {
                                                                                    retryHeaders["Cookie"] = cookie
                                                                                }
                                                                                challengePending = true
                                                                                nextCookieHeaders = if (retryHeaders.isEmpty()) null else retryHeaders
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    Logger.warn("sendInternal(): Could not retrieve the IMSI")
                                                    degResponse = null
                                                    responseParser = null
                                                }

                                                // A round that produced no response ends the whole
                                                // exchange. With responseParser null, nothing is
                                                // cached, and the reply is error 4.
                                                val handledResponse = degResponse
                                                if (handledResponse == null) {
                                                    Logger.warn("sendDegRequest(): Response came back empty")
                                                    responseParser = null
                                                    break
                                                }

                                                // resetState is true for every outcome that starts
                                                // another round. Only a final response keeps
                                                // degResponse and responseParser for the checks
                                                // after the loop.
                                                var resetState = true
                                                // requestParams and cookieHeaders take their
                                                // next-round values before the reset below clears
                                                // the next* variables.
                                                if (challengePending) {
                                                    // answer the EAP-AKA challenge on the next round
                                                    retries++
                                                    cookieHeaders = nextCookieHeaders
                                                    requestParams = nextParams
                                                } else {
                                                    val code = handledResponse.code
                                                    // 511 clears the stored token, issued time and
                                                    // expiry. The next round therefore rebuilds an EAP
                                                    // identity with the same parameters.
                                                    if (code == 511) {
                                                        Logger.warn("sendDegRequest(): Token has expired, let's reattempt with EAP-AKA")
                                                        val expiredPreferences = PreferenceStore.getInstance(degClient.context)
                                                        expiredPreferences.putString("deg", "deg_token", "")
                                                        expiredPreferences.putString("deg", "deg_token_issued", "")
                                                        expiredPreferences.putString("deg", "deg_token_expires", "")
                                                        retries++
                                                    } else if (code == 409) {
                                                        Logger.warn("sendDegRequest(): Friendly device name taken, clearing it")
                                                        requestParams?.remove("EAP_ID")
                                                        retries++
                                                    } else {
                                                        // Any other status, such as 200 without a challenge
                                                        // or 500, is final. done makes the next pass skip
                                                        // sending and go straight to the success check.
                                                        done = true
                                                        resetState = false
                                                    }
                                                }
                                                // Clears the per-round results so a later round
                                                // cannot reuse an old response, parser or cookie.
                                                if (resetState) {
                                                    degResponse = null
                                                    nextCookieHeaders = null
                                                    challengePending = false
                                                    nextParams = null
                                                    responseParser = null
                                                }
                                                // Example: after rounds 1 to 5 each call for a
                                                // retry, retries is 5 and round 6 is still sent. If
                                                // round 6 also calls for a retry, retries becomes 6,
                                                // and since degResponse was just reset to null, the
                                                // code below logs a bad response and clears the
                                                // parser.
                                                if (retries <= 5) {
                                                    continue
                                                }
                                                Logger.warn("sendDegRequest(): Max retries reached!")
                                            }
                                            // Reached after a final response (done) or after the
                                            // retry limit. Only a successful final response keeps
                                            // the parser. A non-success final code or a null
                                            // response clears it.
                                            val finalDegResponse = degResponse
                                            if (finalDegResponse != null && finalDegResponse.isSuccessful()) {
                                                break
                                            }
                                            Logger.warn("sendDegRequest(): http response came back bad: %s", finalDegResponse?.code)
                                            responseParser = null
                                            break
                                        }

                                        // A successful fetch records the IMSI and MDN it was made
                                        // for. It stores the decrypted payload as the cache text
                                        // that the cache check reads back. It sets the issued time
                                        // to now, or blank when the payload is empty.
                                        val savedParser = responseParser
                                        if (savedParser != null) {
                                            preferenceStore.putString("deg", "deg_imsi", currentImsi)
                                            preferenceStore.putString("deg", "deg_mdn", currentMdn)
                                            val storedResponse = EncryptionUtils.decrypt2(savedParser.appContext, savedParser.decodedPayload)
                                            preferenceStore.putString("deg", "deg_service_response_$serviceName", storedResponse)
                                            if (storedResponse.isEmpty()) {
                                                preferenceStore.putString("deg", "deg_service_issued_$serviceName", "")
                                            } else {
                                                preferenceStore.putString("deg", "deg_service_issued_$serviceName", System.currentTimeMillis().toString())
                                            }
                                            val applicationContext = context.applicationContext
                                            // The DEG provider is told about the new configuration
                                            // only when the app is an SmfApplication exposing it.
                                            // The validity passed is in seconds, falling back to
                                            // 82800 when it is missing or not numeric.
                                            if (applicationContext is SmfApplication) {
                                                val degProvider = applicationContext.getSystemService("smf_deg_provider") as DegProvider?
                                                if (degProvider != null) {
                                                    val validity: Long = try {
                                                        val validityValue = savedParser.getCharacteristicParm2("VERS", null, "validity")
                                                        if (validityValue != null && validityValue.isNotEmpty()) validityValue.toLong() else 82800L
                                                    } catch (e: NumberFormatException) {
                                                        82800L
                                                    }
                                                    degProvider.onConfigurationUpdated(serviceName, preferenceStore.getServiceIssuedTime(serviceName), validity)
                                                }
                                            }
                                            configParser = savedParser
                                        }
                                    }
                                }
                            }
                        } else {
                            Logger.debug("requestConfiguration(): Service name was empty")
                        }

                        // The reply is built from the APPLICATION characteristic named after the
                        // service. Every value under the key "token" is encrypted before it is
                        // returned. A key that fails to go into the JSON is skipped and reported
                        // as 1029, and the others are still returned.
                        var serviceObject: JSONObject? = null
                        if (configParser != null) {
                            val parameters = configParser.getCharacteristicParms2("APPLICATION", serviceName)
                            if (parameters == null) {
                                Logger.warn("getCharacteristic(): Parms were null")
                            } else {
                                serviceObject = JSONObject()
                                for ((key, value) in parameters) {
                                    try {
                                        var propertyValue = value
                                        if ("token" == key) {
                                            propertyValue = EncryptionUtils.encrypt2(configParser.appContext, propertyValue)
                                        }
                                        serviceObject.put(key, propertyValue)
                                    } catch (e: JSONException) {
                                        Logger.warn("getCharacteristic(): Error: %s Failed to put a property in the JSONObject: %s", "1029", key)
                                        ErrorReporter.logException(CharacteristicParser.TAG, e, "1029")
                                    }
                                }
                            }
                        }

                        // With no parameters the reply is error 4 "deg_response_empty". Otherwise
                        // it is an indented object such as {"VoWiFi": {"AppID": "VoWiFi", ...}}. A
                        // failure while building it becomes error 9 "internal_error".
                        if (serviceObject == null) {
                            response = ErrorResponse().addError(4, "deg_response_empty").toString()
                        } else {
                            response = try {
                                val ret = JSONObject()
                                ret.put(serviceName, serviceObject)
                                ret.toString(4)
                            } catch (e: JSONException) {
                                Logger.error(e, "doHandleDegMessage(): Error: %s Failed to put service object into response (within %s)", "1036", context.packageName)
                                ErrorReporter.logException(logTag, e, "1036")
                                ErrorResponse().addError(9, "internal_error").toString()
                            }
                        }
                    }
                }
            } else {
                response = ErrorResponse().addError(10, "invalid_transaction_id").toString()
            }

            // Always reply to the caller
            dispatcher.reply(originMessenger, data, response)
        }

        /**
         * Relays a category-5 request to the account API. It strips control keys, resolves
         * requested device identifiers, sets the Bearer token and client headers, and sends caller
         * parameters as a body or query string. It maps the outcome to a reply. This handler makes
         * no scope check; the caller's smf_dat_token is passed on as the Bearer credential.
         */
        fun handleMyAccountMessage(dispatcher: MessageDispatcher, context: Context, msg: Message) {
            val category = msg.what
            val data = msg.data
            val originMessenger = msg.replyTo

            if (category != 5) {
                Logger.warn("doHandleMyAccountMessage(): not a remote message: %s (within %s)", category, context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "invalid_request_category").toString())
                return
            }

            // A missing method defaults to 1, which maps to POST below.
            val requestMethod = data.getInt("smf_request_method", 1)
            val apiEndpoint = data.getString("smf_api_endpoint")
            val datToken = data.getString("smf_dat_token")

            data.remove("smf_dat_token")
            val applicationId = data.getString("smf_application_id")

            data.remove("smf_application_id")
            data.remove("smf_uid")
            val clientSdkLevel = data.getInt("smf_sdk_api_level")

            data.remove("smf_sdk_api_level")
            Logger.debug("doHandleMyAccountMessage(): client_sdk_level=%s", clientSdkLevel)

            data.getString("smf_sdk_version_name", "")

            data.remove("smf_sdk_version_name")
            val clientAppVersionName = data.getString("smf_calling_app_version_name", "")

            data.remove("smf_calling_app_version_name")
            data.remove("smf_bucket_value")

            // -1 or absent means null, as in handleDegMessage.
            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")

            data.remove("smf_subscription_id")
            Logger.debug("subscriptionId=%s", subscriptionId)

            val pin = data.getString("smf_pin")
            data.remove("smf_pin")

            // Without an endpoint, no identifiers are read and no request is made.
            if (apiEndpoint == null || apiEndpoint.isEmpty()) {
                Logger.warn("doHandleMyAccountMessage(): did not provide API endpoint (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(3, "missing_parameter").toString())
                return
            }

            val preferenceStore = PreferenceStore.getInstance(context)

            // Collects Devices where calling application requested a value
            val newMapWithResolvedValues = dispatcher.collectDeviceIdentifiers(context, data, originMessenger, subscriptionId)
                    ?: return
            // msisdn exists only if the caller asked for it through the smf_use_msisdn flags. It
            // is moved out of the parameters and into the msisdn header, so it is not also sent as
            // a parameter.
            val userIdentifier = ConnectionStatus.parseMdn(newMapWithResolvedValues.getString("msisdn"))

            newMapWithResolvedValues.remove("msisdn")

            // A missing gid1 becomes "", so the brand check below can call startsWith. gid1 is
            // also removed from the parameters before they are forwarded.
            var gid1 = newMapWithResolvedValues.getString("gid1")
            if (gid1 == null) {
                gid1 = ""
            }

            Logger.debug("gid1=%s", gid1)

            newMapWithResolvedValues.remove("gid1")

            // If preference exists, use it, otherwise use the default url
            val myAccountUrl = preferenceStore.getString("smf", "my_account_url")
            val urlString = (if (myAccountUrl.isEmpty()) "https://apis.carrier.example" else myAccountUrl) + apiEndpoint

            val request = HttpRequest(context, urlString, subscriptionId)

            request.addHeader("Authorization", "Bearer $datToken", false)

            // A new random UUID is generated for every request. The caller cannot set it.
            request.addHeader("X-Correlation-ID", UUID.randomUUID().toString(), false)

            request.addHeader("X-Client-ID", "YOUR_CLIENT_ID", false)

            request.addHeader("X-Client-Version", clientAppVersionName, false)

            request.addHeader("X-App-ID", applicationId, false)

            request.addHeader("X-Platform", "Android", false)

            request.addHeader("msisdn", userIdentifier, false)

            val xBrand = data.getString("smf_brand", "")
            data.remove("smf_brand")

            // An explicit smf_brand wins. Otherwise a gid1 starting with "000001" selects the
            // first brand, and every other gid1, including "", selects the second.
            if (xBrand.isEmpty()) {
                // automatically set the brand based on the device's SPCS
                if (gid1.startsWith("000001")) {
                    request.addHeader("X-Brand", "Northwind", false)
                } else {
                    request.addHeader("X-Brand", "Contoso", false)
                }
            } else {
                request.addHeader("X-Brand", xBrand, false)
            }

            if (pin != null && !pin.isEmpty()) {
                Logger.debug("adding pin")
                request.addHeader("pin", pin, false)
            }

            // Method codes 0 to 3 map to GET, POST, PUT and DELETE. Any other value falls back to
            // POST.
            when (requestMethod) {
                0 -> request.setMethod("GET")

                1 -> request.setMethod("POST")

                2 -> request.setMethod("PUT")

                3 -> request.setMethod("DELETE")

                else -> request.setMethod("POST")
            }

            // There are three body modes. If the caller gives both body and body type, they are
            // sent as-is, except that an empty body is skipped. For any method other than POST or
            // PUT, parameters go into the query string. For POST or PUT without a given body, the
            // parameters are built into one.
            if (data.containsKey("smf_request_body") && data.containsKey("smf_request_body_type")) {

                Logger.debug("doHandleMyAccountMessage(): Body and content-type specified, so adding to request")

                // set the content type based on the input
                request.addHeader("Content-Type", data.getString("smf_request_body_type"), false)

                val requestbody = data.getString("smf_request_body")
                Logger.debug("doHandleMyAccountMessage(): Request body=%s", requestbody)
                if (requestbody != null && !requestbody.isEmpty()) {
                    request.setBody(requestbody)
                }
            } else if ("POST" != request.method && "PUT" != request.method) {
                Logger.debug("doHandleMyAccountMessage(): Adding parameters to the query string")

                // Resolved identifiers are added after the caller's data, so an identifier
                // overwrites a caller key with the same name. Control keys, empty keys and empty
                // values are dropped. Bundle.getString returns null for non-String values, so
                // those entries are skipped as well.
                val parameters = Bundle()
                parameters.putAll(data)
                parameters.putAll(newMapWithResolvedValues)

                for (key in parameters.keySet()) {
                    if (dispatcher.isSmfParameter(key)) {
                        continue
                    }
                    val value = parameters.getString(key)
                    if (!key.isEmpty() && value != null && !value.isEmpty()) {
                        request.addParameter(key, value)
                    }
                }
            } else {
                Logger.debug("doHandleMyAccountMessage(): Filling in POST parameters from bundle due to lack of a body")

                // set the request content type, falling back to form-encoded if not set
                val bodyType = data.getString("smf_request_body_type", "application/x-www-form-urlencoded")

                request.addHeader("Content-Type", bodyType, false)

                val json = "application/json" == bodyType
                // StringBuilder for raw key-value pairs
                val postDataBuilder = StringBuilder()

                // JSONObject for building a JSON POST body object
                val postBuilder = JSONObject()

                val parameters = Bundle()
                parameters.putAll(data)
                parameters.putAll(newMapWithResolvedValues)

                // Form example: a="1 2" and b="x&y" give "a=1+2&b=x%26y". The separator is added
                // before every pair except the first, and each key and value is URL-encoded in
                // UTF-8.
                var firstParam = true
                for (key in parameters.keySet()) {
                    if (dispatcher.isSmfParameter(key)) {
                        continue
                    }
                    val value = parameters.getString(key)
                    if (key.isEmpty() || value == null || value.isEmpty()) {
                        continue
                    }
                    if (json) {
                        try {
                            postBuilder.put(key, value)
                        } catch (e: JSONException) {
                            Logger.error(e, "doHandleMyAccountMessage(): Failed to add JSON parameter (within %s)", context.packageName)
                        }
                    } else {
                        if (!firstParam) {
                            postDataBuilder.append("&")
                        } else {
                            firstParam = false
                        }
                        try {
                            postDataBuilder.append(URLEncoder.encode(key, "UTF-8"))
                            postDataBuilder.append("=")
                            postDataBuilder.append(URLEncoder.encode(value, "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            Logger.error(e, "doHandleMyAccountMessage(): Failed to encode parameters (within %s)", context.packageName)
                        }
                    }
                }

                // if we were building a JSON POST object, make sure it's not empty
                if (json && postBuilder.length() > 0) {
                    request.setBody(postBuilder.toString())
                } else if (!json) {
                    // double check the data string
                    val poststring = postDataBuilder.toString()
                    if (!poststring.isEmpty()) {
                        request.setBody(postDataBuilder.toString())
                    }
                }
            }

            // A null response means nothing came back and is reported as error 9
            // "connectivity_failure". A non-success status goes through the error mapping below. A
            // success is passed through.
            val finalResponse = request.execute()

            if (finalResponse == null) {
                Logger.warn("doHandleMyAccountMessage(): response was empty/null (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "connectivity_failure").toString())
            } else if (!finalResponse.isSuccessful()) {
                Logger.warn("doHandleMyAccountMessage(): Ran into an HTTP error so beginning error processing: %s", finalResponse.code)

                // build a JSON response from what the HTTP service returned
                val responseBody = finalResponse.body
                var errorJson: JSONObject
                // An empty or non-JSON error body is treated as an empty JSON object, so the
                // optional lookups below return null or "".
                if (responseBody != null && !responseBody.isEmpty()) {
                    errorJson = try {
                        JSONObject(responseBody)
                    } catch (e: JSONException) {
                        Logger.error(e, "processHttpError(): Could not parse error json object")
                        JSONObject()
                    }
                } else {
                    errorJson = JSONObject()
                }

                Logger.debug("errorJson = %s", errorJson.toString())
                // Parse the JSON
                val errorsArray = errorJson.optJSONArray("errors")
                // Only the first element of the "errors" array is used. If it has its own "errors"
                // field, the raw body is passed through unchanged.
                val firstError = errorsArray?.optJSONObject(0)

                if (firstError != null && firstError.has("errors")) {
                    Logger.debug("returning error response")
                    // already structured JSON
                    dispatcher.reply(originMessenger, data, responseBody)
                } else {
                    // Example: a 400 whose body is
                    // {"errors":[{"reasonCode":"R1","userMessage":"u"}]} has no systemMessage, so
                    // the whole body text takes its place. The reply is
                    // {"errors":[{"code":400,"reasonCode":"R1","systemMessage":"<body>","userMessage":"u"}]}.
                    // putOpt leaves out null fields, which happens when there is no first error.
                    val code: String? = firstError?.optString("reasonCode")
                    val firstSystemMessage: String? = firstError?.optString("systemMessage")
                    // fall back to the whole error body when no system message is present
                    val systemMessage: String? = if (firstSystemMessage != null && !firstSystemMessage.isEmpty()) {
                        firstError?.optString("systemMessage")
                    } else {
                        errorJson.toString()
                    }
                    val statusMessage: String? = firstError?.optString("userMessage")

                    val statusCode = finalResponse.code
                    Logger.debug("code=%s", statusCode)
                    val errors = ArrayList<ErrorDetails.Detail>()
                    val error = ErrorDetails.Detail()
                    error.code = statusCode
                    error.reasonCode = code
                    error.systemMessage = systemMessage
                    error.userMessage = statusMessage
                    errors.add(error)
                    val finalError = try {
                        val responseDescriptionJson = JSONObject()
                        val errorsJsonArray = JSONArray()
                        for (info in errors) {
                            val errorTmoJson = JSONObject()
                            errorTmoJson.putOpt("code", info.code)
                            errorTmoJson.putOpt("reasonCode", info.reasonCode)
                            errorTmoJson.putOpt("systemMessage", info.systemMessage)
                            errorTmoJson.putOpt("userMessage", info.userMessage)
                            errorsJsonArray.put(errorTmoJson)
                        }
                        if (errorsJsonArray.length() > 0) {
                            responseDescriptionJson.put("errors", errorsJsonArray)
                        }
                        responseDescriptionJson.toString(4)
                    } catch (e: JSONException) {
                        Logger.error(e, "Problem creating JSON error")
                        ""
                    }

                    dispatcher.reply(originMessenger, data, finalError)
                }
            } else {
                // A success with an empty body is answered as {"success": true}, so the caller
                // always receives a JSON object.
                if (finalResponse.body == null || finalResponse.body!!.isEmpty()) {
                    // the data may only be in the status code, so wrap it in a json response object
                    finalResponse.body = dispatcher.buildSuccessResponse(null)
                }

                Logger.debug("doHandleTmoMessage(): (within %s) response(%s) = %s", context.packageName, finalResponse.code, finalResponse.body)
                dispatcher.reply(originMessenger, data, finalResponse.body)
            }
        }

        /**
         * Relays a category-4 request. It needs an OAuth token holding at least one of four
         * scopes. It exchanges the chub token for an access token at the chub server. It then
         * sends the caller's endpoint request with that access token and maps errors through
         * processHttpError. The parameter and body handling match handleMyAccountMessage.
         */
        fun handleTmoMessage(dispatcher: MessageDispatcher, context: Context, msg: Message) {

            val category = msg.what
            val data = msg.data
            val originMessenger = msg.replyTo

            if (category != 4) {
                Logger.warn("doHandleTmoMessage(): not a remote message: %s (within %s)", category, context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "invalid_request_category").toString())
                return
            }

            // A missing method defaults to 1 (POST). A negative method skips the request and lands
            // in the final else, which reports a missing smf_oauth_token.
            val requestMethod = data.getInt("smf_request_method", 1)
            val apiEndpoint = data.getString("smf_api_endpoint")

            val oauthToken = data.getString("smf_oauth_token")

            val chubToken = data.getString("smf_chub_token")

            data.remove("smf_oauth_token")
            data.remove("smf_chub_token")

            data.remove("smf_uid")
            val clientSdkLevel = data.getInt("smf_sdk_api_level")
            data.remove("smf_sdk_api_level")

            Logger.debug("doHandleTmoMessage(): client_sdk_level=%s", clientSdkLevel)

            data.remove("smf_sdk_version_name")
            data.remove("smf_calling_app_version_name")
            data.remove("smf_bucket_value")

            // -1 or absent means null, as in the other handlers.
            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")

            data.remove("smf_subscription_id")

            Logger.debug("subscriptionId=%s", subscriptionId)

            if (apiEndpoint == null || apiEndpoint.isEmpty()) {
                Logger.warn("doHandleTmoMessage(): did not provide API endpoint (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(3, "missing_parameter").toString())

            } else if (oauthToken != null && !oauthToken.isEmpty() && !apiEndpoint.isEmpty() && requestMethod >= 0) {
                // Validate Token before hitting the endpoint
                val token = OAuthTokenImpl.fromJsonString2(context, oauthToken)
                if (token == null) {
                    Logger.warn("doHandleTmoMessage(): did not provide token or transaction (within %s", context.packageName)
                    dispatcher.reply(originMessenger, data, ErrorResponse().addError(1, "invalid_token").toString())
                    return
                }

                // At least one of these scopes must be granted. checkTokenScopes sends all of them
                // in a single validation call.
                val scopesList = listOf("https://deviceservices.carrier.example/auth/access_basic_sub_info",
                        "https://deviceservices.carrier.example/auth/access_marketing_sub_info",
                        "https://deviceservices.carrier.example/auth/access_secure_sub_info",
                        "access_secure_sub_info_priv")

                if (dispatcher.checkTokenScopes(context, originMessenger, data, token, scopesList, subscriptionId)) {
                    Logger.warn("doHandleTmoMessage(): invalid token (within %s", context.packageName)
                    dispatcher.reply(originMessenger, data, ErrorResponse().addError(1, "invalid_token").toString())
                    return
                }

                val preferenceStore = PreferenceStore.getInstance(context)

                // The chub token is sent as a Basic credential in a POST with no body. Only the
                // access_token field of the reply is used.
                val tmoBasicToken = "Basic $chubToken"
                val apiTup = preferenceStore.getChubServerUrl() + "/oauth2/v6/tokens"

                val tokenRequest = HttpRequest(context, apiTup, subscriptionId)
                tokenRequest.setMethod("POST")
                tokenRequest.addHeader("Authorization", tmoBasicToken, false)
                val tmoReqResponse = tokenRequest.execute()
                Logger.debug("tokenResponse=%s", tmoReqResponse)

                if (tmoReqResponse == null) {
                    Logger.warn("doHandleTmoMessage(): response was empty/null (within %s)", context.packageName)
                    dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "connectivity_failure").toString())
                    return
                }

                // A missing body, a non-JSON body or a missing access_token all become "". That
                // ends the request with error 1 naming smf_chub_token, even when the token call
                // returned an error status.
                val tmoTokenReq = tmoReqResponse.body ?: ""

                // Extracts token from response
                val tmoToken = try {
                    JSONObject(tmoTokenReq).optString("access_token")
                } catch (e: JSONException) {
                    ""
                }

                if (tmoToken.isEmpty()) {
                    dispatcher.reply(originMessenger, data, ErrorResponse().addError(1, "smf_chub_token").toString())
                    return
                }

                if (data.containsKey("smf_use_cdma_mdn") || data.containsKey("smf_use_cdma_mdn_req")) {
                    data.getBoolean("smf_use_cdma_mdn", false)
                    data.getBoolean("smf_use_cdma_mdn_req", false)
                }

                // Collects Devices where calling application requested a value
                val newMapWithResolvedValues = dispatcher.collectDeviceIdentifiers(context, data, originMessenger, subscriptionId)
                        ?: return

                // Unlike the account relay, which falls back to a built-in host, the base URL here
                // always comes from PreferenceStore.
                val urlString = preferenceStore.getChubServerUrl() + apiEndpoint

                val request = HttpRequest(context, urlString, subscriptionId)

                request.addHeader("Authorization", "Bearer $tmoToken", false)
                request.addHeader("applicationId", "YOUR_APPLICATION_ID", false)
                request.addHeader("activity-id", UUID.randomUUID().toString(), false)
                // The Date header uses the pattern "EEE, dd MMM yyyy HH:mm:ss z" in the US locale
                // and the device's default time zone, so day and month names are always English.
                request.addHeader("Date", SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US).format(Calendar.getInstance().time), false)

                when (requestMethod) {

                    0 -> request.setMethod("GET")

                    1 -> request.setMethod("POST")

                    2 -> request.setMethod("PUT")

                    3 -> request.setMethod("DELETE")

                    else -> request.setMethod("POST")

                }

                // Same three body modes as the account relay. The only difference is that JSON and
                // encoding failures are reported to ErrorReporter as 1021 and 1008.
                if (data.containsKey("smf_request_body") && data.containsKey("smf_request_body_type")) {

                    Logger.debug("doHandleTmoMessage(): Body and content-type specified, so adding to request")

                    // set the content type based on the input
                    request.addHeader("Content-Type", data.getString("smf_request_body_type"), false)

                    val requestbody = data.getString("smf_request_body")

                    if (requestbody != null && !requestbody.isEmpty()) {
                        request.setBody(requestbody)
                    }
                } else if ("POST" != request.method && "PUT" != request.method) {

                    Logger.debug("doHandleTmoMessage(): Adding parameters to the query string")
                    // query string parameters

                    val parameters = Bundle()
                    // Identifiers are added after the caller's data and win on duplicate keys.
                    // Control keys and empty or non-String values are left out of the query
                    // string.
                    parameters.putAll(data)
                    parameters.putAll(newMapWithResolvedValues)

                    for (key in parameters.keySet()) {
                        if (dispatcher.isSmfParameter(key)) {
                            continue
                        }
                        val value = parameters.getString(key)
                        if (!key.isEmpty() && value != null && !value.isEmpty()) {
                            request.addParameter(key, value)
                        }
                    }
                } else {
                    var firstParam = true
                    Logger.debug("doHandleTmoMessage(): Filling in POST parameters from bundle due to lack of a body")

                    // set the request content type, falling back to form-encoded if not set
                    val bodyType = data.getString("smf_request_body_type", "application/x-www-form-urlencoded")

                    request.addHeader("Content-Type", bodyType, false)

                    // iterate over parameters, adding them to the request as a string
                    val json = "application/json" == bodyType
                    // StringBuilder for raw key-value pairs
                    val postDataBuilder = StringBuilder()

                    // JSONObject for building a JSON POST body object
                    val postBuilder = JSONObject()

                    val parameters = Bundle()
                    parameters.putAll(data)
                    parameters.putAll(newMapWithResolvedValues)

                    for (key in parameters.keySet()) {

                        if (dispatcher.isSmfParameter(key)) {
                            continue
                        }

                        val value = parameters.getString(key)

                        if (key.isEmpty() || value == null || value.isEmpty()) {
                            continue
                        }
                        if (json) {

                            try {
                                postBuilder.put(key, value)
                            } catch (e: JSONException) {
                                Logger.error(e, "doHandleTmoMessage(): Error: %s Failed to add JSON parameter (within %s)", "1021", context.packageName)
                                ErrorReporter.logException(logTag, e, "1021")
                            }

                        } else {
                            if (!firstParam) {
                                postDataBuilder.append("&")
                            } else {
                                firstParam = false
                            }

                            try {
                                postDataBuilder.append(URLEncoder.encode(key, "UTF-8"))

                                postDataBuilder.append("=")

                                postDataBuilder.append(URLEncoder.encode(value, "UTF-8"))

                            } catch (e: UnsupportedEncodingException) {
                                Logger.error(e, "doHandleTmoMessage(): Error: %s Failed to encode parameters (within %s)", "1008", context.packageName)
                                ErrorReporter.logException(logTag, e, "1008")
                            }

                        }
                    }
                    // if we were building a JSON POST object, make sure it's not empty
                    if (json && postBuilder.length() > 0) {
                        request.setBody(postBuilder.toString())

                    } else if (!json) {
                        // double check the data string
                        val poststring = postDataBuilder.toString()
                        if (!poststring.isEmpty()) {
                            request.setBody(postDataBuilder.toString())
                        }
                    }
                }

                // A null response gives "connectivity_failure". Error statuses are mapped by
                // processHttpError. A success with an empty body becomes {"success": true}.
                val finalResponse = request.execute()

                if (finalResponse == null) {
                    Logger.warn("doHandleTmoMessage(): response was empty/null (within %s)", context.packageName)
                    dispatcher.reply(originMessenger, data, ErrorResponse().addError(9, "connectivity_failure").toString())

                } else if (!finalResponse.isSuccessful()) {

                    Logger.warn("doHandleTmoMessage(): Ran into an HTTP error so beginning error processing: %s", finalResponse.code)

                    dispatcher.processHttpError(originMessenger, data, finalResponse)
                } else {

                    if (finalResponse.body == null || finalResponse.body!!.isEmpty()) {
                        // the data may only be in the status code, so wrap it in a json response object
                        finalResponse.body = dispatcher.buildSuccessResponse(null)
                    }

                    Logger.debug("doHandleTmoMessage(): (within %s) response(%s) = %s", context.packageName, finalResponse.code, finalResponse.body)
                    dispatcher.reply(originMessenger, data, finalResponse.body)
                }
            } else {
                Logger.warn("doHandleTmoMessage(): did not provide token or API endpoint (within %s)", context.packageName)
                dispatcher.reply(originMessenger, data, ErrorResponse().addError(3, "smf_oauth_token").toString())
            }
        }

        /**
         * Resolves the device identifiers the caller flagged and returns them in a new Bundle, for
         * example {"imei": "...", "gid1": "..."}. It returns null after sending an error reply,
         * stopping at the first required identifier that cannot be read. Flag keys checked before
         * that point have already been removed from fromBundle; later flag keys are still present
         * in the echoed request.
         */
        fun collectDeviceIdentifiers(context: Context, fromBundle: Bundle, originMessenger: Messenger, subscriptionId: Int?): Bundle? {
            val resolvedData = SimIdentityReader.getInstance(context, subscriptionId)
            val newMapWithResolvedValues = Bundle()

            // Each identifier has a use flag and a required flag. Either one being true triggers
            // the lookup. Only the required flag turns a missing value into an error 3 naming the
            // identifier. When only the use flag is set, the value is stored even if empty.
            if (fromBundle.containsKey("smf_use_cdma_mdn") || fromBundle.containsKey("smf_use_cdma_mdn_req")) {
                val useMdn = fromBundle.getBoolean("smf_use_cdma_mdn", false)
                val useMdnRequired = fromBundle.getBoolean("smf_use_cdma_mdn_req", false)
                if (useMdn || useMdnRequired) {

                    val resolvedMdn = resolvedData.getMdn()
                    // MDN is checked twice when required: it must be non-empty as read, and it
                    // must still be non-empty after ConnectionStatus.parseMdn. The second failure
                    // answers error 1 "invalid mdn:" followed by the raw value.
                    if (useMdnRequired && resolvedMdn.isEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "mdn").toString())
                        return null
                    }

                    val formattedResolveMdn = ConnectionStatus.parseMdn(resolvedMdn)
                    if (useMdnRequired && formattedResolveMdn.isEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(1, "invalid mdn:$resolvedMdn").toString())
                        return null
                    }
                    newMapWithResolvedValues.putString("mdn", formattedResolveMdn)
                }
                // The flags are removed whether or not they were true, so they are never forwarded
                // as request parameters.
                fromBundle.remove("smf_use_cdma_mdn")
                fromBundle.remove("smf_use_cdma_mdn_req")
            }

            if (fromBundle.containsKey("smf_use_cdma_msid") || fromBundle.containsKey("smf_use_cdma_msid_req")) {
                val useAhw = fromBundle.getBoolean("smf_use_cdma_msid", false)
                val useAhwRequired = fromBundle.getBoolean("smf_use_cdma_msid_req", false)
                if (useAhw || useAhwRequired) {

                    val resolvedAhw = resolvedData.getCdmaMsid()
                    if (useAhwRequired && resolvedAhw.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "msid").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("msid", resolvedAhw)
                }

                fromBundle.remove("smf_use_cdma_msid")
                fromBundle.remove("smf_use_cdma_msid_req")
            }

            if (fromBundle.containsKey("smf_use_cdma_nai") || fromBundle.containsKey("smf_use_cdma_nai_req")) {
                val useNai = fromBundle.getBoolean("smf_use_cdma_nai", false)
                val useNaiRequired = fromBundle.getBoolean("smf_use_cdma_nai_req", false)
                if (useNai || useNaiRequired) {

                    val resolvedNai = resolvedData.getCdmaNai()
                    if (useNaiRequired && resolvedNai.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "cdma_nai").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("cdma_nai", resolvedNai)
                }

                fromBundle.remove("smf_use_cdma_nai")
                fromBundle.remove("smf_use_cdma_nai_req")
            }

            if (fromBundle.containsKey("smf_use_euimid") || fromBundle.containsKey("smf_use_euimid_req")) {
                val useEuimid = fromBundle.getBoolean("smf_use_euimid", false)
                val useEuimidRequired = fromBundle.getBoolean("smf_use_euimid_req", false)
                if (useEuimid || useEuimidRequired) {

                    val resolvedEuimid = resolvedData.getEuimid()
                    if (useEuimidRequired && resolvedEuimid.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "euimid").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("euimid", resolvedEuimid)
                }

                fromBundle.remove("smf_use_euimid")
                fromBundle.remove("smf_use_euimid_req")
            }

            if (fromBundle.containsKey("smf_use_iccid") || fromBundle.containsKey("smf_use_iccid_req")) {
                val useIccid = fromBundle.getBoolean("smf_use_iccid", false)
                val useIccidRequired = fromBundle.getBoolean("smf_use_iccid_req", false)
                if (useIccid || useIccidRequired) {

                    val resolvedIccid = resolvedData.getIccid()
                    if (useIccidRequired && resolvedIccid.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "iccid").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("iccid", resolvedIccid)
                }

                fromBundle.remove("smf_use_iccid")
                fromBundle.remove("smf_use_iccid_req")
            }

            if (fromBundle.containsKey("smf_use_imei") || fromBundle.containsKey("smf_use_imei_req")) {
                val useImei = fromBundle.getBoolean("smf_use_imei", false)
                val useImeiRequired = fromBundle.getBoolean("smf_use_imei_req", false)
                if (useImei || useImeiRequired) {

                    val resolvedImei = resolvedData.getImei()
                    if (useImeiRequired && resolvedImei.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "imei").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("imei", resolvedImei)
                }

                fromBundle.remove("smf_use_imei")
                fromBundle.remove("smf_use_imei_req")
            }

            if (fromBundle.containsKey("smf_use_lte_imsi") || fromBundle.containsKey("smf_use_lte_imsi_req")) {
                val useImsi = fromBundle.getBoolean("smf_use_lte_imsi", false)
                val useImsiRequired = fromBundle.getBoolean("smf_use_lte_imsi_req", false)
                if (useImsi || useImsiRequired) {

                    val resolvedImsi = resolvedData.getImsi()
                    if (useImsiRequired && resolvedImsi.isEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "imsi").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("imsi", resolvedImsi)
                }

                fromBundle.remove("smf_use_lte_imsi")
                fromBundle.remove("smf_use_lte_imsi_req")
            }

            if (fromBundle.containsKey("smf_use_meid") || fromBundle.containsKey("smf_use_meid_req")) {
                val useMeid = fromBundle.getBoolean("smf_use_meid", false)
                val useMeidRequired = fromBundle.getBoolean("smf_use_meid_req", false)
                if (useMeid || useMeidRequired) {

                    val resolvedMeid = resolvedData.getMeid()
                    if (useMeidRequired && resolvedMeid.isEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "meid").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("meid", resolvedMeid)
                }

                fromBundle.remove("smf_use_meid")
                fromBundle.remove("smf_use_meid_req")
            }

            if (fromBundle.containsKey("smf_use_msisdn") || fromBundle.containsKey("smf_use_msisdn_req")) {
                val useAn = fromBundle.getBoolean("smf_use_msisdn", false)
                val useAnRequired = fromBundle.getBoolean("smf_use_msisdn_req", false)
                if (useAn || useAnRequired) {

                    val resolvedAn = resolvedData.getMsisdn()
                    if (useAnRequired && resolvedAn.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "msisdn").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("msisdn", resolvedAn)
                }

                fromBundle.remove("smf_use_msisdn")
                fromBundle.remove("smf_use_msisdn_req")
            }

            // IMPU has no required flag. Setting smf_use_impu makes it mandatory, and the same
            // holds for IMPI, the decimal MEID and IMEI, and gid1 below.
            if (fromBundle.containsKey("smf_use_impu")) {
                val useIMPU = fromBundle.getBoolean("smf_use_impu", false)
                if (useIMPU) {

                    val resolvedIMPU: String? = resolvedData.getSipUsername()
                    if (resolvedIMPU.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "impu").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("impu", resolvedIMPU)

                }
                fromBundle.remove("smf_use_impu")
            }

            if (fromBundle.containsKey("smf_use_impi")) {
                val useIMPI = fromBundle.getBoolean("smf_use_impi", false)
                if (useIMPI) {

                    val resolvedIMPI: String? = resolvedData.getIsimImpi()
                    if (resolvedIMPI.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "impi").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("impi", resolvedIMPI)

                }
                fromBundle.remove("smf_use_impi")
            }

            if (fromBundle.containsKey("smf_use_meid_decimal")) {

                val useMEIDDECIMAL = fromBundle.getBoolean("smf_use_meid_decimal", false)
                if (useMEIDDECIMAL) {

                    val resolvedMEIDDecimal: String = resolvedData.meidToImei()
                    if (resolvedMEIDDecimal.isEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "meidDecimal").toString())
                        return null
                    }
                    newMapWithResolvedValues.putString("meidDecimal", resolvedMEIDDecimal)
                }
                fromBundle.remove("smf_use_meid_decimal")
            }

            if (fromBundle.containsKey("smf_use_imei_decimal")) {

                val useIMEIDECIMAL = fromBundle.getBoolean("smf_use_imei_decimal", false)
                if (useIMEIDECIMAL) {

                    val resolvedIMEIDecimal: String? = resolvedData.getLuhnImei()
                    if (resolvedIMEIDecimal.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "imeiDecimal").toString())
                        return null
                    }
                    newMapWithResolvedValues.putString("imeiDecimal", resolvedIMEIDecimal)
                }
                fromBundle.remove("smf_use_imei_decimal")
            }

            if (fromBundle.containsKey("smf_use_gid1")) {
                val useGID1 = fromBundle.getBoolean("smf_use_gid1", false)
                Logger.debug("use gid1=%s", useGID1)
                if (useGID1) {
                    val resolvedGID1 = resolvedData.getGid1()
                    if (resolvedGID1.isNullOrEmpty()) {
                        reply(originMessenger, fromBundle, ErrorResponse().addError(3, "gid1").toString())
                        return null
                    }

                    newMapWithResolvedValues.putString("gid1", resolvedGID1)
                }

                fromBundle.remove("smf_use_gid1")

            }

            return newMapWithResolvedValues
        }

        /**
         * Returns an indented JSON object with "success": true plus every entry of tmoData. For
         * example, {"globalProxy": "{...}"} becomes {"success": true, "globalProxy": "{...}"}. A
         * data key named "success" would replace the flag. If building fails, a fixed fallback
         * string is returned in which success is the string "false".
         */
        fun buildSuccessResponse(tmoData: Bundle?): String {
            val jsonObject = JSONObject()

            return try {
                jsonObject.put("success", true)

                if (tmoData != null) {
                    for (key in tmoData.keySet()) {
                        jsonObject.put(key, tmoData.get(key))
                    }
                }
                jsonObject.toString(4)
            } catch (e: JSONException) {
                Logger.error(e, "Failed to create JSON object response")
                "{ \"success\": \"false\" }"
            }
        }

        /**
         * Returns null when another package is the designated framework client, so only that
         * package, or any package when none is designated, ever creates the processor.
         * Synchronized so two first calls cannot build two instances.
         */
        @Synchronized
        fun getInstance(c: Context): SmfRequestProcessor? {
            val processorPackage = PackageSignatureUtil.getFrameworkClientPackage(c)
            val hasProcessor = !(processorPackage == null || processorPackage.isEmpty())
            val isSelf = processorPackage == c.packageName
            // another package is the designated request processor
            if (hasProcessor && !isSelf) {
                return null
            }
            if (instance == null) {
                instance = SmfRequestProcessor(c.applicationContext)
            }
            return instance
        }

        /**
         * Reports the current global proxy to an authorized caller. If the proxy matches the one
         * stored under lock_package_proxy, its exclusion list is replaced by the original list
         * saved in orig_exclusion_list. The reply carries {"globalProxy": "<json>"}, with "{}"
         * when there is no proxy.
         */
        fun handleGlobalProxy(context: Context, originMessenger: Messenger, data: Bundle) {
            val callingPackage = PackageSignatureUtil.getFrameworkClientPackage(context)
            val hasProcessor = !(callingPackage == null || callingPackage.isEmpty())
            val isSelf = callingPackage == context.packageName

            // Like getInstance, this refuses to answer when another package is the designated
            // framework client.
            if (hasProcessor && !isSelf) {
                reply(originMessenger, data, ErrorResponse().addError(1, "invalid_request_processor").toString())
                return
            }

            val uid = data.getInt("smf_uid")
            // clean out items when done
            data.remove("smf_uid")
            data.remove("smf_sdk_api_level")

            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")

            data.remove("smf_subscription_id")

            // ensure token is valid
            val oauthToken = data.getString("smf_oauth_token")

            data.remove("smf_oauth_token")
            val token = OAuthTokenImpl.fromJsonString2(context, oauthToken)

            // System uids and system-signed callers skip the scope check. Everyone else needs
            // modify_device_global_proxy, and checkScope has already replied when it returns true.
            if (!PackageSignatureUtil.isSystemUid(context, uid)
                    && !PackageSignatureUtil.isSignedBySystem(context, uid)
                    && checkScope(context, originMessenger, data, token, "https://deviceservices.carrier.example/auth/modify_device_global_proxy", subscriptionId)) {
                Logger.debug("getGlobalProxy(): token not valid for scope: %s (within %s)", "https://deviceservices.carrier.example/auth/modify_device_global_proxy", context.packageName)
                return
            }

            val callingPackageName = data.getString("callingPackageName")

            // callingPackageName must be one of the packages registered to the uid, so a caller
            // cannot name a different app. A missing name or a mismatch gives error 1
            // "calling_package_error".
            if (callingPackageName != null && !callingPackageName.isEmpty() && isCallerSelf2(context, uid, callingPackageName)) {
                var proxyValues = ProxyHelper.getCurrentProxy(context)
                val jsonProxyObj = JSONObject()

                if (proxyValues != null) {
                    // Check proxy to see if it's the one set by SMF or predefined by the user
                    val preferenceStore = PreferenceStore.getInstance(context)
                    // A stored value that is missing or not JSON leaves proxyPref null, which
                    // means the current proxy is treated as not set by this code. If the host was
                    // read but the port key is missing, the port stays 0.
                    val lockProxy = preferenceStore.getString("con", "lock_package_proxy")
                    var proxyPref: JSONObject? = null
                    try {
                        proxyPref = JSONObject(lockProxy)
                    } catch (e: JSONException) {
                        // no proxy was locked by SMF
                    }

                    var proxyHost = ""
                    var proxyPort = 0
                    var proxyExclList: String? = null
                    if (proxyPref != null) {
                        try {
                            proxyHost = proxyPref.getString("lock_package_proxy_host")
                            proxyPort = proxyPref.getInt("lock_package_proxy_port")
                            proxyExclList = proxyPref.optString("lock_package_proxy_excl_list")
                        } catch (e: JSONException) {
                            Logger.error(e, "removeCarrierExclusionListDomains(): Error: %s Issue with lock proxy:", "1027")
                            ErrorReporter.logException(logTag, e, "1027")
                        }
                    }

                    // Counts as set by this code only when host, port and exclusion list all
                    // match. The list comparison uses the Arrays.toString form, for example
                    // "[a.com, b.com]".
                    if (proxyHost == proxyValues.host && proxyPort == proxyValues.port && proxyExclList != null
                            && proxyExclList == Arrays.toString(proxyValues.exclusionList)) {
                        // It's set by SMF, so return the original exclusion list set by the user
                        if (proxyValues.exclusionList != null) {
                            val exclusionList = proxyValues.exclusionList
                            if (exclusionList.isNotEmpty()) {
                                var exclList: List<String> = ArrayList()
                                val origExclVal = preferenceStore.getString("con", "orig_exclusion_list")
                                Logger.debug("Original Exclusion List is: %s", origExclVal)
                                if (origExclVal.isNotEmpty()) {
                                    // Splits on commas and trims the spaces around them, then
                                    // drops trailing empty entries. Example: "a.com , b.com,"
                                    // gives ["a.com", "b.com"]. An empty stored value gives an
                                    // empty list.
                                    val origExclArray = Regex("\\s*,\\s*").split(origExclVal, 0)
                                            .dropLastWhile { it.isEmpty() }.toTypedArray()
                                    exclList = listOf(*origExclArray)
                                }
                                Logger.debug("removeCarrierExclusionListDomains(): Global Proxy values to returned are, Host: %s Port: %s exclList: %s", proxyValues.host, proxyValues.port, exclList)
                                // The proxy is rebuilt with the same host and port, so only the
                                // exclusion list changes in the reply.
                                proxyValues = ProxyInfo.buildDirectProxy(proxyValues.host, proxyValues.port, exclList)
                            }
                        }
                    } else {
                        Logger.debug("removeCarrierExclusionListDomains(): Global Proxy NOT set by SMF, returning supplied values, Host: %s Port: %s exclList: %s", proxyValues.host, proxyValues.port, Arrays.toString(proxyValues.exclusionList))
                    }
                    try {
                        // proxyExclList is sent as Arrays.toString text, for example "[a.com,
                        // b.com]", not as a JSON array. A null list is sent as "null".
                        jsonProxyObj.put("proxyHost", proxyValues.host)
                        jsonProxyObj.put("proxyPort", proxyValues.port)
                        jsonProxyObj.put("proxyExclList", Arrays.toString(proxyValues.exclusionList))
                    } catch (e: JSONException) {
                        Logger.error(e, "getGlobalProxy(): Error: %s Issue converting Proxy to a JSON Object:", "1022")
                        ErrorReporter.logException(logTag, e, "1022")
                    }
                }

                val pMap = Bundle()
                pMap.putString("globalProxy", jsonProxyObj.toString())

                reply(originMessenger, data, buildSuccessResponse(pMap))
                return
            }

            Logger.warn("getGlobalProxy(): Invalid Calling Package Name %s", callingPackageName)
            reply(originMessenger, data, ErrorResponse().addError(1, "calling_package_error").toString())
        }

        /**
         * Returns app usage for all packages, for one package, or for a list of packages, based on
         * how many names were sent. The reply is a JSON array of records in "usageStatsList", each
         * with a status: 1 for data, -1 for no usage, -2 for not installed, -3 for not authorized.
         */
        fun handleUsageStats(context: Context, originMessenger: Messenger, data: Bundle) {

            val preferenceStore = PreferenceStore.getInstance(context)

            // Usage requests are refused with error 14 before any token work when usage stats are
            // blocked or app usage is disabled in PreferenceStore.
            if (preferenceStore.isUsageStatsBlocked() || !preferenceStore.isAppUsageEnabled()) {
                reply(originMessenger, data, ErrorResponse().addError(14, "missing_app_usage_permission").toString())
                return
            }

            val uid = data.getInt("smf_uid")

            // ensure token is valid
            val oauthToken = data.getString("smf_oauth_token")

            val token = OAuthTokenImpl.fromJsonString2(context, oauthToken)
            // callingPackageName may be a single String or an ArrayList of names. A single empty
            // name, or no value at all, means all packages.
            val callingObj: Any? = data.get("callingPackageName")
            val otherApps = ArrayList<String>()
            val packageNames: ArrayList<String>
            if (callingObj is String) {
                val callingPackageName = data.getString("callingPackageName")
                if (callingPackageName != null && !callingPackageName.isEmpty()) {
                    otherApps.add(callingPackageName)
                }
                packageNames = otherApps
            } else {
                packageNames = data.getStringArrayList("callingPackageName") ?: otherApps
            }

            // intervalType, begintime and endtime go to UsageStatsManager.queryUsageStats
            // unchanged, so they follow its interval constants and millisecond timestamps. Missing
            // values read as 0.
            val intervalType = data.getInt("intervalType")
            val beginTime = data.getLong("begintime")
            val endTime = data.getLong("endtime")

            // Example: no names means ALL_PACKAGES, ["a"] means SINGLE_PACKAGE, and ["a", "b"]
            // means LIST_PACKAGES.
            val typeOfRequest = when {
                packageNames.isEmpty() -> UsageTypeOfRequest.ALL_PACKAGES
                packageNames.size > 1 -> UsageTypeOfRequest.LIST_PACKAGES
                else -> UsageTypeOfRequest.SINGLE_PACKAGE
            }
            // clean out items when done
            data.remove("smf_uid")
            data.remove("smf_sdk_api_level")
            data.remove("smf_oauth_token")
            data.remove("callingPackageName")
            data.remove("intervalType")
            data.remove("begintime")
            data.remove("endtime")

            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")
            data.remove("smf_subscription_id")

            val priPackageUsage = "https://deviceservices.carrier.example/auth/access_package_usage_stats_priv"
            val scopePackageUsage = "https://deviceservices.carrier.example/auth/access_package_usage_stats"

            val validTokenPriv: Boolean
            // Every caller needs the privileged scope for all-package data. validTokenPriv is set
            // to false here, and the all-packages branch below never consults it.
            if (UsageTypeOfRequest.ALL_PACKAGES == typeOfRequest) {
                if (checkScope(context, originMessenger, data, token, priPackageUsage, subscriptionId)) {
                    Logger.warn("getUsageStats(): token not valid for scope: (within %s", context.packageName)
                    return
                }
                validTokenPriv = false
            } else {
                // Privileged callers skip the scope check
                if (!PackageSignatureUtil.isCallerPrivileged(context, uid)
                        && checkTokenScopes(context, originMessenger, data, token, listOf(scopePackageUsage, priPackageUsage), subscriptionId)) {
                    Logger.warn("getUsageStats(): token not valid for scope: (within %s)", context.packageName)
                    return
                }

                // A second validation call tests the privileged scope on its own. Its failure
                // reply goes to a throwaway Messenger on the main looper instead of the caller.
                // That way a caller holding only the basic scope is not sent an error, and just
                // loses privileged access.
                validTokenPriv = oauthToken != null && !oauthToken.isEmpty()
                        && !checkScope(context, Messenger(Handler(Looper.getMainLooper())), data, token, priPackageUsage, subscriptionId)

                // A single package must be installed, and without the privileged scope it must
                // also be authorized. Either failure ends the request with error 1.
                if (UsageTypeOfRequest.SINGLE_PACKAGE == typeOfRequest) {
                    val packageName: String? = if (!packageNames.isEmpty()) packageNames[0] else null
                    // If Package is not installed on the device then return an error message
                    if (!PackageSignatureUtil.isPackageInstalled2(context, packageName)) {
                        Logger.warn("getUsageStats(): Not installed on the device for package: %s", packageName)
                        reply(originMessenger, data, ErrorResponse().addError(1, "package_not_installed").toString())
                        return
                    }
                    if (!validTokenPriv && !PackageSignatureUtil.isPackageAuthorized(context, packageName)) {
                        Logger.warn("getUsageStats(): Not authorized for Package Name: %s", packageName)
                        reply(originMessenger, data, ErrorResponse().addError(1, "calling_package_not_authorized_error").toString())
                        return
                    }
                }
            }

            // Check if Usage Stats Access is granted and enabled
            if (!PackageSignatureUtil.hasUsagePermissionGranted2(context)) {
                Logger.warn("getUsageStats(): Usage Access is NOT enabled")
                reply(originMessenger, data, ErrorResponse().addError(5, "access_denied").toString())
                return
            }

            // All three request types share one query. queryUsageStats can return several entries
            // for the same package, one per time bucket, so a package may appear more than once.
            val usageRecordList = ArrayList<UsageRecord>()
            when (typeOfRequest) {
                UsageTypeOfRequest.ALL_PACKAGES -> {
                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                    if (usageStatsManager != null) {
                        val usageStats = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime)
                        if (usageStats != null && usageStats.size > 0) {
                            for (stat in usageStats) {
                                usageRecordList.add(UsageRecord(stat.packageName, 1, stat.lastTimeUsed, stat.totalTimeInForeground, stat.firstTimeStamp, stat.lastTimeStamp))
                            }
                        }
                    }
                }
                UsageTypeOfRequest.SINGLE_PACKAGE -> {
                    val singlePackageName = packageNames[0]
                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                    if (usageStatsManager != null) {
                        val usageStats = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime)
                        if (usageStats != null && usageStats.size > 0) {
                            for (stat in usageStats) {
                                // Single-package matching ignores case, while the list match below
                                // uses exact names.
                                if (singlePackageName.equals(stat.packageName, ignoreCase = true)) {
                                    usageRecordList.add(UsageRecord(stat.packageName, 1, stat.lastTimeUsed, stat.totalTimeInForeground, stat.firstTimeStamp, stat.lastTimeStamp))
                                }
                            }
                        }
                    }
                }
                UsageTypeOfRequest.LIST_PACKAGES -> {
                    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
                    if (usageStatsManager != null) {
                        val usageStats = usageStatsManager.queryUsageStats(intervalType, beginTime, endTime)
                        if (usageStats != null && usageStats.size > 0) {
                            // Requested names not found in any entry are flagged after the scan.
                            // If the query returns nothing at all, no records are produced, not
                            // even flags.
                            val remainingPackages = ArrayList(packageNames)
                            for (stat in usageStats) {
                                if (packageNames.contains(stat.packageName)) {

                                    // Do not return usage stats data if they are in private group
                                    if (!validTokenPriv && !PackageSignatureUtil.isPackageAuthorized(context, stat.packageName)) {
                                        Logger.debug("getUsageStatsListPackages(): Not authorized for Package Name: %s", stat.packageName)
                                        // Unauthorized packages are still listed, with status -3
                                        // and zeroed times, so the caller can tell them apart from
                                        // packages with no usage.
                                        usageRecordList.add(UsageRecord(stat.packageName, -3, 0L, 0L, 0L, 0L))
                                    } else {
                                        usageRecordList.add(UsageRecord(stat.packageName, 1, stat.lastTimeUsed, stat.totalTimeInForeground, stat.firstTimeStamp, stat.lastTimeStamp))
                                    }
                                    // Removes one occurrence of the name, so a package seen in
                                    // several buckets is no longer counted as missing.
                                    remainingPackages.remove(stat.packageName)
                                }
                            }

                            // Flag the requested packages that had no usage data
                            if (remainingPackages.size > 0) {
                                // A requested package with no entries gets status -2 if it is not
                                // installed and -1 if it is installed but has no usage.
                                for (packageName in remainingPackages) {
                                    val status: Int
                                    if (!PackageSignatureUtil.isPackageInstalled2(context, packageName)) {
                                        Logger.warn("getUsageStatsListPackages(): Not installed on the device for package: %s", packageName)
                                        status = -2
                                    } else {
                                        Logger.warn("getUsageStatsListPackages(): No usage information exists for package: %s", packageName)
                                        status = -1
                                    }
                                    usageRecordList.add(UsageRecord(packageName, status, 0L, 0L, 0L, 0L))
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }

            if (usageRecordList.isEmpty()) {
                Logger.debug("getUsageStats(): Requested App Usage Not found.")
            } else {
                for (stat in usageRecordList) {
                    Logger.debug("getUsageStats(): Results: %s<br>Package: %s<br>Total time in Foreground: %s<br>Last Time Used: %s<br>First TimeStamp: %s<br>Last TimeStamp: %s<br>Status: %s", stat.toString(), stat.packageName, stat.totalTimeInForeground, stat.lastTimeUsed, stat.firstTimestamp, stat.lastTimestamp, stat.status)
                }
            }
            // convert to Json Objects
            val jUsageStats = JSONArray()
            for (usage in usageRecordList) {
                try {
                    val jUsage = JSONObject()
                    // Records are renamed for the caller: the first timestamp is sent as begintime
                    // and the last as endtime. A record that fails to convert is left out, and the
                    // rest are still returned.
                    jUsage.put("callingPackageName", usage.packageName)

                    jUsage.put("lastTimeUsed", usage.lastTimeUsed)

                    jUsage.put("totalTimeInForeground", usage.totalTimeInForeground)

                    jUsage.put("begintime", usage.firstTimestamp)

                    jUsage.put("endtime", usage.lastTimestamp)

                    jUsage.put("status", usage.status)

                    jUsageStats.put(jUsage)
                } catch (e: JSONException) {
                    Logger.error(e, "getUsageStats(): Issue converting App Usage Stats to a JSON ArrayObject:")
                }
            }

            val pMap = Bundle()
            pMap.putString("usageStatsList", jUsageStats.toString())

            reply(originMessenger, data, buildSuccessResponse(pMap))
        }

        /**
         * Retrieves the storage, cache and data size of app packages.
         */
        fun handleUsageStorageStats(context: Context, originMessenger: Messenger, data: Bundle) {

            // Same gating and request-type rules as handleUsageStats. Sizes come from
            // PackageSignatureUtil.processUsageStorageStats2, and the reply lists them under
            // "usageStorageStatsList".
            val preferenceStore = PreferenceStore.getInstance(context)

            if (preferenceStore.isUsageStatsBlocked() || !preferenceStore.isAppUsageEnabled()) {
                reply(originMessenger, data, ErrorResponse().addError(14, "missing_app_usage_permission").toString())
                return
            }

            val uid = data.getInt("smf_uid")

            // ensure token is valid
            val oauthToken = data.getString("smf_oauth_token")
            val token = OAuthTokenImpl.fromJsonString2(context, oauthToken)

            // A single String or an ArrayList of package names, as in handleUsageStats. Here the
            // interval keys are neither read nor removed.
            val callingObj: Any? = data.get("callingPackageName")
            val otherApps: ArrayList<String> = ArrayList()
            val packageNames: ArrayList<String>
            if (callingObj is String) {
                val callingPackageName = data.getString("callingPackageName")
                if (callingPackageName != null && !callingPackageName.isEmpty()) {
                    otherApps.add(callingPackageName)
                }
                packageNames = otherApps
            } else {
                packageNames = data.getStringArrayList("callingPackageName") ?: otherApps
            }

            val typeOfRequest = if (packageNames.isEmpty()) {
                UsageTypeOfRequest.ALL_PACKAGES
            } else if (packageNames.size > 1) {
                UsageTypeOfRequest.LIST_PACKAGES
            } else {
                UsageTypeOfRequest.SINGLE_PACKAGE
            }

            // clean out items when done
            data.remove("smf_uid")
            data.remove("smf_sdk_api_level")
            data.remove("smf_oauth_token")
            data.remove("callingPackageName")

            val subscriptionId: Int? = if (data.getInt("smf_subscription_id", -1) == -1) null else data.getInt("smf_subscription_id")

            data.remove("smf_subscription_id")

            val privPackageUsage = "https://deviceservices.carrier.example/auth/access_package_usage_stats_priv"
            val validTokenPriv: Boolean
            // An all-packages request needs the privileged scope, so validTokenPriv is set to true
            // and passed on to processUsageStorageStats2.
            if (UsageTypeOfRequest.ALL_PACKAGES == typeOfRequest) {
                if (checkScope(context, originMessenger, data, token, privPackageUsage, subscriptionId)) {
                    Logger.warn("getUsageStorageStats(): token not valid for scope: (within %s", context.packageName)
                    return
                }
                validTokenPriv = true
            } else {
                // Privileged callers skip the scope check
                if (!PackageSignatureUtil.isCallerPrivileged(context, uid)
                        && checkTokenScopes(context, originMessenger, data, token, listOf("https://deviceservices.carrier.example/auth/access_package_usage_stats", privPackageUsage), subscriptionId)) {
                    Logger.warn("getUsageStorageStats(): token not valid for scope: (within %s)", context.packageName)
                    return
                }

                // Same throwaway-Messenger check as in handleUsageStats. It is true only when a
                // token was sent and it also holds the privileged scope.
                validTokenPriv = !(oauthToken == null || oauthToken.isEmpty()
                        || checkScope(context, Messenger(Handler(Looper.getMainLooper())), data, token, privPackageUsage, subscriptionId))
            }

            // Check if Usage Stats Access is granted and enabled
            if (!PackageSignatureUtil.hasUsagePermissionGranted2(context)) {
                Logger.warn("getUsageStorageStats(): Usage Access is NOT enabled")
                reply(originMessenger, data, ErrorResponse().addError(5, "access_denied").toString())
                return
            }

            var usageStorageRecordList: List<StorageRecord> = ArrayList()

            when (typeOfRequest) {
                UsageTypeOfRequest.ALL_PACKAGES -> {
                    val pm = context.packageManager

                    val packages = ArrayList<String>()
                    // The all-packages case enumerates every installed application. Unlike the
                    // usage path, it does not depend on which packages have usage data.
                    val installedAppList = pm.getInstalledApplications(PackageManager.GET_META_DATA)
                    for (packageInfo in installedAppList) {
                        packages.add(packageInfo.packageName)
                    }
                    usageStorageRecordList = PackageSignatureUtil.processUsageStorageStats2(context, packages, validTokenPriv)
                }
                UsageTypeOfRequest.SINGLE_PACKAGE -> usageStorageRecordList = PackageSignatureUtil.processUsageStorageStats2(context, packageNames, validTokenPriv)
                UsageTypeOfRequest.LIST_PACKAGES -> usageStorageRecordList = PackageSignatureUtil.processUsageStorageStats2(context, packageNames, validTokenPriv)
                else -> {
                }
            }

            if (usageStorageRecordList.isEmpty()) {
                Logger.debug("getUsageStorageStats(): Requested App Usage Not found.")
            } else {
                for (stat in usageStorageRecordList) {
                    Logger.debug("getUsageStorageStats(): Results: %s<br>Package: %s<br>Bytes: %s<br>Cache Bytes: %s<br>Data Bytes: %s<br>Status: %s", stat.toString(), stat.packageName, stat.packageBytes, stat.packageCacheBytes, stat.packageDataBytes, stat.status)
                }
            }
            // convert to Json Objects
            val jUsageStats = JSONArray()
            for (usage in usageStorageRecordList) {
                try {
                    val jUsage = JSONObject()
                    // Each record becomes an object with package name, package, cache, data and
                    // total bytes, and status.
                    jUsage.put("callingPackageName", usage.packageName)

                    jUsage.put("packageBytes", usage.packageBytes)

                    jUsage.put("packageCacheBytes", usage.packageCacheBytes)

                    jUsage.put("packageDataBytes", usage.packageDataBytes)

                    jUsage.put("packageTotalBytes", usage.packageTotalBytes)

                    jUsage.put("status", usage.status)

                    jUsageStats.put(jUsage)
                } catch (e: JSONException) {
                    Logger.error(e, "getUsageStorageStats(): Issue converting App Usage Stats to a JSON ArrayObject:")
                }
            }

            val pMap = Bundle()
            pMap.putString("usageStorageStatsList", jUsageStats.toString())

            reply(originMessenger, data, buildSuccessResponse(pMap))
        }

        /**
         * Returns true only if the named package is one of those registered to the uid. A shared
         * uid may map to several packages, and an unknown uid gives false.
         */
        fun isCallerSelf2(context: Context, uid: Int, callingPackageName: String): Boolean {
            val packagesForUid = context.packageManager.getPackagesForUid(uid)
            Logger.debug("isCallerSelf(): Calling Package Name: %s", callingPackageName)
            if (packagesForUid == null) {
                return false
            }
            for (packageName in packagesForUid) {
                Logger.debug("isCallerSelf(): Processing Package Name: %s", packageName)
                if (callingPackageName == packageName) {
                    return true
                }
            }
            return false
        }

        /**
         * Turns an HTTP error into a reply. A body that already has a top-level "errors" field is
         * passed through raw. Otherwise the reply is chosen by status code: -1 (http_failure),
         * 401, 403, 429, and a generic error 8 carrying the status for anything else, for example
         * "404".
         */
        fun processHttpError(originMessenger: Messenger, data: Bundle,
                             finalResponse: HttpResponse) {

            // build a JSON response from what the HTTP service returned
            var errorJson = JSONObject()

            val responseBody = finalResponse.body
            if (responseBody != null && !responseBody.isEmpty()) {
                try {
                    errorJson = JSONObject(responseBody)
                } catch (e: JSONException) {
                    Logger.error(e, "processHttpError(): Could not parse error json object")
                    errorJson = JSONObject()
                }
            }
            if (errorJson.has("errors")) {
                // already structured JSON
                reply(originMessenger, data, responseBody)
                return
            }
            // optString returns "" for missing keys, so the 401 and 403 branches give a detailed
            // reply only when all three fields are present. If any one is missing, they reply with
            // a bare error.
            val code = errorJson.optString("code")
            val message = errorJson.optString("userMessage")
            val errorMessage = errorJson.optString("systemMessage")
            val statusCode = finalResponse.code
            if (statusCode == -1) {
                // the HTTP service failed
                reply(originMessenger, data, ErrorResponse().addError(9, "http_failure").toString())

            } else if (statusCode == 401) {
                if (code.isEmpty() || message.isEmpty() || errorMessage.isEmpty()) {
                    reply(originMessenger, data, ErrorResponse().addError(6, "invalid_token").toString())
                } else {
                    // being able to extract all values means we are passing unique info
                    // to the consumer app to determine the proper action to take
                    val response = ErrorResponse()
                    response.addErrorDetails(6, message, "invalid_token", errorMessage, code, null)
                    reply(originMessenger, data, response.toString())
                }

            } else if (statusCode == 403) {
                if (code.isEmpty() || message.isEmpty() || errorMessage.isEmpty()) {
                    reply(originMessenger, data, ErrorResponse().addError(5, "access_denied").toString())
                } else {
                    // being able to extract all values means we are passing unique info
                    // to the consumer app to determine the proper action to take
                    val response = ErrorResponse()
                    response.addErrorDetails(5, message, "access_denied", errorMessage, code, null)
                    reply(originMessenger, data, response.toString())
                }
            } else if (statusCode == 429) {
                // pass the rate limit headers back to the caller
                val headers = HashMap<String, String>()

                // Each rate-limit header is copied only if the response has it, so the error
                // details may carry none, some or all three.
                val throttleLimit = finalResponse.getHeader("X-Rate-Limit-Limit")
                if (throttleLimit != null) {
                    headers["X-Rate-Limit-Limit"] = throttleLimit
                }

                val remaining = finalResponse.getHeader("X-Rate-Limit-Remaining")
                if (remaining != null) {
                    headers["X-Rate-Limit-Remaining"] = remaining
                }

                val reset = finalResponse.getHeader("X-Rate-Limit-Reset")
                if (reset != null) {
                    headers["X-Rate-Limit-Reset"] = reset
                }
                val response = ErrorResponse()
                response.addErrorDetails(7, null, "rate_limit_reached", null, null, headers)
                reply(originMessenger, data, response.toString())

            } else {
                // any other error code is only supported via the standard response format
                reply(originMessenger, data, ErrorResponse().addError(8, statusCode.toString()).toString())
            }
        }

        /**
         * Returns true when the token is not valid for the scope; an error reply has then been sent.
         */
        fun checkScope(context: Context, originMessenger: Messenger, data: Bundle, token: OAuthToken?, scope: String, subscriptionId: Int?): Boolean {
            // An empty scope is rejected before any network call, with error 9
            // "missing_parameter".
            if (scope.isEmpty()) {
                Logger.warn("processTokenValidation(): token or context was empty (within %s)", context.packageName)
                reply(originMessenger, data, ErrorResponse().addError(9, "missing_parameter").toString())
                return true
            }

            return checkTokenScopes(context, originMessenger, data, token, listOf(scope), subscriptionId)
        }

        /**
         * Returns true when the token is not valid for any of the scopes; an error reply has then been sent.
         */
        fun checkTokenScopes(context: Context, originMessenger: Messenger, data: Bundle, token: OAuthToken?, scopes: List<String>, subscriptionId: Int?): Boolean {
            // A token that failed to parse (null) or an empty scope list is rejected with error 1
            // "invalid_token", and no request is made.
            if (token == null || scopes.isEmpty()) {
                Logger.warn("processTokenValidation(): token or context was empty (within %s)", context.packageName)
                reply(originMessenger, data, ErrorResponse().addError(1, "invalid_token").toString())
                return true
            }

            // construct the request
            val preferenceStore = PreferenceStore.getInstance(context)
            // One GET to the server URL with "/smf/2.0/validate" appended checks every scope at
            // once.
            val apiUrl = preferenceStore.getServerUrl() + "/smf/2.0/validate"
            val request = HttpRequest(context, apiUrl, subscriptionId)
            request.addHeader("x-spr-date", HttpRequest.DATE_FORMAT.format(Date()), false)

            request.setMethod("GET")
            try {
                // Scopes are joined with commas, for example "a,b", into a single scope parameter.
                request.addParameter("scope", scopes.joinToString(","))
            } catch (e: Exception) {
                Logger.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1009", context.packageName)
                ErrorReporter.logException(logTag, e, "1009")
            }

            // AuthorizationHeader.create is given the request after its method, date header and
            // scope parameter are set. The Authorization header is therefore the last one added.
            request.addHeader("Authorization", AuthorizationHeader.create(token, request), false)
            // attempt to execute request
            val response = request.execute()
            if (response == null) {
                Logger.warn("processTokenValidation(): response was empty/null (within %s)", context.packageName)
                reply(originMessenger, data, ErrorResponse().addError(9, "connectivity_failure").toString())
                return true
            }
            // Any HTTP error status is answered through processHttpError, so the caller sees the
            // same error mapping as an API call.
            if (!response.isSuccessful()) {
                processHttpError(originMessenger, data, response)
                return true
            }
            val responseStr = response.body ?: ""

            try {
                val jsonValidate = JSONObject(responseStr)

                if (jsonValidate.has("errors")) {
                    reply(originMessenger, data, ErrorResponse().addError(2, "validation_check_failed").toString())
                    return true
                }
                // The answer is read from "results", or from "data" when "results" is absent. If
                // neither exists, or an entry is not a boolean, a JSONException follows and the
                // reply is "validation_check_failed".
                val results: JSONArray = if (jsonValidate.has("results")) {
                    jsonValidate.getJSONArray("results")
                } else {
                    jsonValidate.getJSONArray("data")
                }

                // Any true entry is enough. Example: for scopes [a, b], results [false, true]
                // returns false, meaning valid. [false, false] replies with error 5 naming "a,b"
                // and returns true.
                var hasOneValidScope = false
                for (i in 0 until results.length()) {
                    hasOneValidScope = hasOneValidScope or results.getBoolean(i)
                }

                if (!hasOneValidScope) {
                    reply(originMessenger, data, ErrorResponse().addError(5, scopes.joinToString(",")).toString())
                    return true
                }
            } catch (e: JSONException) {
                Logger.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1010", context.packageName)
                ErrorReporter.logException(logTag, e, "1010")
                reply(originMessenger, data, ErrorResponse().addError(2, "validation_check_failed").toString())
                return true
            }
            return false
        }

        /**
         * Sends the single answer format used by every handler: a Message with what 10000 and a
         * Bundle holding smf_response_body and, when data is given, smf_original_request. The
         * original request is the caller's Bundle with the keys each handler has already removed.
         */
        fun reply(originMessenger: Messenger, data: Bundle?, responseBody: String?) {
            val response = Message.obtain()
            response.what = 10000

            // keep the original request alongside the response
            val resp = Bundle()
            if (data != null) {
                resp.putBundle("smf_original_request", data)
            }

            // add the response as a bundle part
            resp.putString("smf_response_body", responseBody)

            // add the bundle to the message
            response.data = resp

            // return a result back to the caller
            try {
                // A RemoteException, for example when the caller's process has died, is only
                // logged. No retry is made and the caller never receives this reply.
                originMessenger.send(response)
            } catch (e: RemoteException) {
                Logger.error(e, "reply(): problem sending a response back")
            }
        }

        /**
         * Checks to see if the parameter is a SMF specific param that should
         * *not* be passed to the backend.
         *
         * @param param
         * parameter name
         * @return true if param is SMF specific, otherwise false
         */
        fun isSmfParameter(param: String): Boolean {
            // Control keys that must not reach the backend. Any key starting with "smf_oauth_" is
            // filtered too. Keys such as smf_subscription_id or smf_chub_token are not in this
            // list; the handlers remove them from the Bundle before building parameters.
            return ("smf_unique_id" == param
                    || "smf_uid" == param
                    || "smf_sdk_api_level" == param
                    || "smf_transaction_id" == param
                    || "smf_api_endpoint" == param
                    || "smf_request_method" == param
                    || "smf_request_body" == param
                    || "smf_request_body_type" == param
                    || "smf_tracking_id" == param
                    || !param.isEmpty() && param.startsWith("smf_oauth_"))
        }
    }
}
