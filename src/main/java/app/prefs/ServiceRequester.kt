/*
 * Sends requests to an external client app over the inherited connector and turns the replies into
 * JSON. Both request paths run ResponseUtils.preProcess before building a Bundle-backed Message
 * and, when a reply arrives, postProcess followed by sanitize. The token path first requires the
 * network or configured operator code to be in ConnectionStatus.OTA_WHITELISTED, rewrites the
 * endpoint for old clients, and serves or refreshes a per-request cache kept in ServerConfig's
 * store. The reply's meta block sets the cache lifetime and switches rate limiting on or off for
 * later calls. getRetryCount resolves the client's API level, which drives the endpoint rewrite
 * and the extra request fields.
 */
package app.prefs

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import reporting.ErrorReporter
import com.evdaro.ms.smf.exceptions.ClientException
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.MissingParameterException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.evdaro.ms.smf.exceptions.UnrecoverableAuthException
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import com.evdaro.ms.smf.internal.util.ResponseUtils
import app.uicc.ConnectionStatus
import oauth.OAuthToken
import logging.Logger2
import unnamed.StringBuilders
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Issues requests to the SMF client and interprets its responses.
 *
 * Use [AuthService.fetch] and [AuthService.fetchWithToken] to interact with the client.
 */
class ServiceRequester(context: Context) : BaseAuthClient(context.applicationContext), AuthService {
    /**
     * Shared settings object used for pre- and post-processing, the response cache and the
     * rate-limiting flag.
     */
    @JvmField
    val preferences: ServerConfig = ServerConfig.getInstance(context.applicationContext)
    /**
     * The application context is kept rather than the caller's, so holding it for the requester's
     * lifetime does not keep an Activity alive.
     */
    @JvmField
    val context: Context = context.applicationContext

    companion object {
        /**
         * Prefixed with SMF_ and passed to ErrorReporter.report when the client API level cannot
         * be read.
         */
        @JvmField
        val TAG = "SMF_" + ServiceRequester::class.java.simpleName
    }

    /**
     * Sends a local request to the SMF client.
     *
     * @param requestMethod - the `smf_transaction_id` sent with the request
     *
     * @return JSONObject, or null when the client did not answer
     *
     * @throws ClientException if the Vernon client is not installed
     */
    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        UnrecoverableAuthException::class,
        RecoverableAuthException::class,
        ClientException::class
    )
    /**
     * Parameters are merged after smf_transaction_id is set, so a parameter with that same key
     * replaces the requested transaction id.
     */
    override fun fetch(requestMethod: Int, parameters: Bundle?): JSONObject? {
        // Verify that the Vernon client is installed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 0: Vernon client present, 1: no client, 2: only the CDM client
            var clientStatus = 2

            // The framework client package is checked first; the CDM package is looked up only
            // when that one is missing.
            val clientPackage = PackageSignatureUtil.getFrameworkClientPackage(context)

            if (clientPackage.isNullOrEmpty()) {
                val cdmClientPackage = PackageSignatureUtil.getCdmPackage(context)
                if (cdmClientPackage.isNullOrEmpty()) {
                    clientStatus = 1
                }
            } else {
                clientStatus = 0
            }

            Logger2.log.info("local(): client status=%s", clientStatus)
            // Any status other than 0 aborts, so a device with only the CDM client (status 2)
            // still fails, and the status is passed to the exception message builder.
            if (clientStatus != 0) {
                Logger2.log.info("local(): throwing exception")
                throw ClientException(StringBuilders.newMessage(clientStatus, "client_error"))
            }
        }

        // Runs before the message is built, pairing with postProcess on the reply; both take the
        // same ServerConfig.
        ResponseUtils.preProcess(preferences)

        // Create a Message for interacting with the SMF client.
        val message = connector.obtainMessage(0)
        val data = Bundle()
        data.putInt("smf_transaction_id", requestMethod)
        if (parameters != null && !parameters.isEmpty) {
            data.putAll(parameters)
        }
        message.data = data

        // A null reply means the client did not answer; no preprocessing is undone in that case.
        val response = connector.sendRequest(message)

        if (response == null) {
            Logger2.log.info("local(): Failed to retrieve a response back from the client")
            return null
        } else {
            // postProcess runs before sanitize, so it still sees the reply's fields before
            // sanitize cleans them.
            ResponseUtils.postProcess(response, preferences)

            ResponseUtils.sanitize(response)

            return response
        }
    }

    /**
     * Sends a remote request through the SMF client, returning a cached response when one is still valid.
     *
     * @param oAuthToken - the access token
     * @param requestMethod - the `smf_request_method` used to process the request
     * @param apiEndpoint - the API endpoint to use for this request
     * @return JSONObject, or null when the device is not whitelisted or the client did not answer
     *
     * @throws ClientException if the Vernon client is required but not installed
     */
    @Throws(
        GenericErrorException::class,
        MissingParameterException::class,
        RecoverableAuthException::class,
        UnrecoverableAuthException::class,
        ClientException::class
    )
    override fun fetchWithToken(oAuthToken: OAuthToken, requestMethod: Int, apiEndpoint: String, parameters: Bundle?): JSONObject? {
        var apiEndpoint: String = apiEndpoint
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val networkOperator = tm?.networkOperator
        // A null TelephonyManager gives a null operator, which then only matches a null whitelist
        // entry, sending the check to the configuration fallback.
        var isWhiteListedDevice = ConnectionStatus.OTA_WHITELISTED.any { it == networkOperator }
        if (!isWhiteListedDevice) {
            // fall back to the configured mcc/mnc
            val config = context.resources.configuration
            val mcc = config.mcc
            val mnc = config.mnc
            // The integer mcc and mnc are joined as text, e.g. mcc 310 and mnc 260 give "310260".
            val simOperator = "" + mcc + mnc
            Logger2.log.debug("isWhiteListedDevice(): mcc/mnc=%s", simOperator)
            isWhiteListedDevice = ConnectionStatus.OTA_WHITELISTED.any { it == simOperator }
        }

        if (!isWhiteListedDevice) {
            Logger2.log.info("request(): device is not a Northwind device")
            return null
        }

        ResponseUtils.preProcess(preferences)

        // Clients below API level 9 expect the /quv prefix on the endpoint.
        val clientApiLevel = getRetryCount()
        // The API level also drives the cache key and extra fields below, so it is read once here;
        // an unknown level of -1 counts as below 9, e.g. "/users" becomes "/quv/users", while
        // "/qvu/users" is left unchanged.
        if (clientApiLevel < 9 && !apiEndpoint.startsWith("/quv") && !apiEndpoint.startsWith("/qvu")) {
            // prepend the /quv prefix
            apiEndpoint = "/quv$apiEndpoint"
        }

        // Verify that the Vernon client is installed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Logger2.log.debug("webRequest(): apiEndpoint=%s", apiEndpoint)
            Logger2.log.debug("webRequest(): parameters=%s", parameters)

            var useImeiReq: Boolean = parameters?.getBoolean("smf_use_imei_req") ?: false
            val useImei = parameters?.getBoolean("smf_use_imei") ?: false

            // The client check here applies only when an IMEI flag is set or the endpoint holds a
            // {deviceId} placeholder; other requests skip it even on Q and above.
            if (useImeiReq || useImei || apiEndpoint.contains("{deviceId}")) {
                // 0: Vernon client present, 1: no client, 2: only the CDM client
                var clientStatus = 2

                val clientPackage = PackageSignatureUtil.getFrameworkClientPackage(context)

                if (clientPackage.isNullOrEmpty()) {
                    val cdmClientPackage = PackageSignatureUtil.getCdmPackage(context)
                    if (cdmClientPackage.isNullOrEmpty()) {
                        clientStatus = 1
                    }
                } else {
                    clientStatus = 0
                }
                Logger2.log.info("webRequest(): client status=%s", clientStatus)
                if (clientStatus != 0) {
                    Logger2.log.info("webRequest(): throwing exception")
                    throw ClientException(StringBuilders.newMessage(clientStatus, "client_error"))
                }
            }
        }

        // Key is "cache_", the endpoint with every slash removed, the API level, then each
        // parameter value; e.g. "/a/b" at level 12 with one value 1 gives "cache_ab121".
        val stringBuilder = StringBuilder("cache_")
        stringBuilder.append(apiEndpoint.replace("/".toRegex(), "")).append(clientApiLevel)

        // If parameter exist, tap into the parameters.
        if (parameters != null) {
            for (key in parameters.keySet()) {
                stringBuilder.append(parameters.get(key))
            }
        }
        val cacheKey = stringBuilder.toString()

        // check if cache is available
        Logger2.log.debug("request(): cache key %s", stringBuilder)
        // Read from the "caching" section; a value that is not valid JSON throws JSONException and
        // is treated as no entry.
        val cachedValue = preferences.store.getString("caching", cacheKey)
        var cachedJson: JSONObject? = null
        try {
            cachedJson = JSONObject(cachedValue)
        } catch (e: JSONException) {
            // no usable cache entry
        }
        var cacheResponse: JSONObject? = null
        if (cachedJson != null) {
            val expiryTime = cachedJson.optString("expiry_time")
            // Entries with no expiry_time, or one that fails to parse, are skipped but left in the
            // store; only expired ones are cleared.
            if (!expiryTime.isNullOrEmpty()) {
                val format = SimpleDateFormat("yyyyMMddHHmm", Locale.US)
                val expiryDate: Date? = try {
                    format.parse(expiryTime)
                } catch (e: ParseException) {
                    Logger2.log.info("retrieveCacheIfAvailable(): unable to parse expire date: %s", expiryTime)
                    null
                }
                if (expiryDate != null) {
                    // Minute-precision comparison: an entry expiring at 202401011200 is still
                    // served at exactly that minute, since compareTo returns 0 or less.
                    if (Date().compareTo(expiryDate) <= 0) {
                        cacheResponse = cachedJson.optJSONObject("response")
                    } else {
                        // expired entries are cleared
                        preferences.cacheResponse(cacheKey, null, null)
                    }
                }
            }
        }
        if (cacheResponse != null) {
            Logger2.log.debug("request(): returning cached response: %s", cacheResponse)
            return cacheResponse
        }

        // check if rate limiting is on.
        var rateValue = ""
        Logger2.log.debug("isRateLimitingEnabled(): checking shared preference")
        if (preferences.isRateLimiting()) {
            Logger2.log.debug("request(): rate limit")
            val bucketEntry = EncryptionUtils.checkRateLimit(context)
            rateValue = bucketEntry.toString()
        }


        // Create a Message for interacting with the SMF client.
        val message = connector.obtainMessage(3)
        val data = Bundle()
        data.putString("smf_oauth_token", oAuthToken.toJson())
        data.putInt("smf_request_method", requestMethod)
        data.putString("smf_api_endpoint", apiEndpoint)

        Logger2.log.debug("request(): client api level %s", clientApiLevel)
        // Clients at level 11 or below receive only the token, method, endpoint and parameters.
        if (clientApiLevel > 11) {
            var version = ""
            try {
                // Reads the calling app's own version; on failure an empty string is still sent.
                val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
                version = pinfo.versionName
            } catch (e: Exception) {
                Logger2.log.error(e, "request(): unable to get package info")
            }

            data.putString("smf_sdk_version_name", "6.7.1")
            data.putString("smf_calling_app_version_name", version)
            if (rateValue.isNotEmpty()) {
                data.putString("smf_bucket_value", rateValue)
            }
        }

        // Tap into the parameters.
        if (parameters != null && !parameters.isEmpty) {
            // Added after the smf_ fields, so a parameter with the same key overrides them.
            data.putAll(parameters)
        }

        message.data = data

        val response = connector.sendRequest(message)

        if (response == null) {
            Logger2.log.info("request(): Failed to retrieve a response back from the client")
            return null
        } else {
            ResponseUtils.postProcess(response, preferences)

            // meta is removed before caching and before returning, so callers and cached copies
            // never contain it.
            val meta = response.remove("meta") as JSONObject?
            if (meta != null) {
                if (meta.optInt("ttl") > 0) {
                    // The ttl is in minutes, e.g. ttl 5 stores an expiry of now plus 300000 ms
                    // with the response under the same cache key.
                    val ttl = meta.optInt("ttl")
                    if (ttl > 0) {
                        // ttl is given in minutes
                        preferences.cacheResponse(cacheKey, Date(System.currentTimeMillis() + ttl * 60000L), response)
                    } else {
                        Logger2.log.debug("cacheIfNecessary(): invalid ttl or empty response")
                        preferences.cacheResponse(cacheKey, null, null)
                    }
                }
                // A rate object in meta turns rate limiting on (stored as the string "true" under
                // "smf"/"rate_limiting") and hands the object to EncryptionUtils, so later
                // requests send a bucket value.
                if (meta.optJSONObject("rate") != null) {
                    if (!preferences.isRateLimiting()) {
                        Logger2.log.debug("enableRateLimitingIfNecessary(): turning rate limiting on")
                        preferences.store.putString("smf", "rate_limiting", true.toString())
                    } else {
                        Logger2.log.debug("enableRateLimitingIfNecessary(): rate limiting already on")
                    }
                    EncryptionUtils.updateRateLimit(context, meta.optJSONObject("rate"))
                } else {
                    // Without a rate object, rate limiting is turned off and its state cleared
                    // only if it was on before; a reply with no meta leaves both cache and rate
                    // state as they were.
                    var rateLimitingChanged = true
                    if (preferences.isRateLimiting()) {
                        Logger2.log.debug("disableRateLimitingIfNecessary(): turning rate limiting off")
                        preferences.store.putString("smf", "rate_limiting", false.toString())
                    } else {
                        Logger2.log.debug("disableRateLimitingIfNecessary(): rate limiting already off")
                        rateLimitingChanged = false
                    }
                    if (rateLimitingChanged) {
                        EncryptionUtils.updateRateLimit(context, null)
                    }
                }
            }

            ResponseUtils.sanitize(response)

            // An empty reply is logged but still returned as an empty object, unlike a missing
            // reply, which returns null.
            if (response.length() == 0) {
                Logger2.log.debug("request(): empty response")
            }

            return response
        }
    }

    /**
     * Returns the client's API level, despite the name: read from the client's sdk_version
     * metadata when present, otherwise asked of the client through fetch; -1 if both fail.
     */
    override fun getRetryCount(): Int {
        var clientApiLevel = -1

        // Uses the connector's context, not the field above, for both the package lookup and the
        // package manager.
        val contextWrapper = connector.context
        val clientPackage = PackageSignatureUtil.getFrameworkClientPackage(contextWrapper)

        if (!clientPackage.isNullOrEmpty()) {
            // Verify client is installed
            val packageManager = contextWrapper.packageManager
            try {
                val appInfo = packageManager.getApplicationInfo(
                    clientPackage, PackageManager.GET_META_DATA
                )
                val metaData = appInfo.metaData

                // getInt falls back to -1 if the key holds a non-integer value.
                if (metaData != null && metaData.containsKey("com.evdaro.ms.smf.sdk_version")) {
                    clientApiLevel = metaData.getInt("com.evdaro.ms.smf.sdk_version", -1)
                    Logger2.log.debug("getClientApiLevel(): Returning from metadata=%s", clientApiLevel)
                    return clientApiLevel
                }
            } catch (e: Exception) {
                Logger2.log.error(
                    e,
                    "getClientApiLevel():  Required: %s SMF client not found",
                    "1171"
                )
                ErrorReporter.report(
                    TAG,
                    e,
                    "1171"
                )
            }

            // Last resort is to ask the client itself for its API level
            val result = try {
                // Only the four auth and parameter exceptions are turned into null here; a
                // ClientException from fetch propagates to the caller.
                fetch(101, null)
            } catch (e: RecoverableAuthException) {
                null
            } catch (e: GenericErrorException) {
                null
            } catch (e: UnrecoverableAuthException) {
                null
            } catch (e: MissingParameterException) {
                null
            }
            if (result != null) {
                // An error reply is checked for code 10 in its first entry, which yields level 1;
                // any other error keeps -1.
                if (!ErrorResponse.hasErrors(result)) {
                    try {
                        val apiLevel = result.getInt("api_level")
                        clientApiLevel = apiLevel
                    } catch (e: JSONException) {
                        val errorCode = "1172"
                        Logger2.log.error(e, "getClientApiLevel(): Error: %s Failed to retrieve API level", errorCode)
                        ErrorReporter.report(TAG, e, errorCode)
                    }

                } else {
                    // an unsupported-operation error means the client is TIGER
                    val errorResponse = ErrorResponse.fromJson(result)
                    val errorEntries = errorResponse?.errors

                    if (errorEntries != null && !errorEntries.isEmpty() && errorEntries[0].code == 10) {

                        clientApiLevel = 1
                        Logger2.log.debug("getClientApiLevel(): Unsupported so must be TIGER")
                    } else {
                        Logger2.log.info("getClientApiLevel(): Got an error response instead")
                    }
                }
            } else {
                Logger2.log.info("getClientApiLevel(): Response was empty")
            }

        } else {
            // With no framework client package, the level is Build.VERSION_CODES.KITKAT, which is
            // above 11, so the prefix rewrite is skipped and the version fields are sent.
            clientApiLevel = Build.VERSION_CODES.KITKAT
        }

        return clientApiLevel
    }
}
