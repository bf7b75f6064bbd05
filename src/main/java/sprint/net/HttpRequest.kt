package sprint.net

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.webkit.URLUtil
import com.evdaro.ms.smf.internal.util.AkaHeader
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import logging.Logger

/**
 * @internal
 * Provides helper classes and methods for completing
 * HTTP requests and receiving responses.
 *
 * The HttpRequest class is setup to make basic HTTP requests as well as providing
 * inner class and helpers for custom configuration. The configuration is not required
 * and by default the HttpRequest assumes a GET method, uses basic User-Agent header
 * and a maximum timeout of 65s.
 *
 * The optional methods should be called prior to making the open() call. The Optional
 * configuration can be done in any order.
 */
class HttpRequest @Throws(IllegalArgumentException::class) constructor(
    private val context: Context, url: String,
    subscriptionId: Int?): Any() {

    val url: String
    private var methodValue = "GET"
    @set:JvmName("assignMethod")
    var method: String
        get() = methodValue
        set(value) = setMethod(value)
    @JvmField
    var useOta = false
    /** Set when the device reports no usable network: the request then fails at once. */
    var noActiveNetwork = false
    private var bodyValue = ""
    @set:JvmName("assignBody")
    var body: String
        get() = bodyValue
        set(value) = setBody(value)
    val queryParams = HashMap<String, String>()
    val headers = mutableMapOf<String, MutableList<String>>()

    init {
        if (url.isEmpty()) {
            throw IllegalArgumentException("URL cannot be empty")
        }
        if (!URLUtil.isValidUrl(url) || (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url))) {
            throw IllegalArgumentException("Illegal URL")
        }
        this.url = url

        // Added without replace, so overriding it needs addHeader("User-Agent", value, true);
        // otherwise a second value is sent.
        addHeader("User-Agent", defaultUserAgent, false)

        val deviceId = getDeviceId(context, subscriptionId)
        // getDeviceId returns an empty string when no identifier is readable, and the header is
        // then left out.
        if (deviceId.isNotEmpty()) {
            addHeader("X-Sprint-DeviceId", deviceId, false)
        }
    }

    /**
     * Adds header values to the HttpRequest.
     * Header values should be added prior to calling open().
     *
     * @param name the name of the header value
     * @param value the value of the header
     * @param replace setting this to true will replace any value set by name
     * previously,
     */
    fun addHeader(name: String, value: String?, replace: Boolean): HttpRequest {
        Logger.d("adding header: %s value: %s", name, value)
        if (name.isEmpty()) {
            throw IllegalArgumentException("Header key and value cannot be empty")
        }
        // An empty name throws, but a null or empty value is dropped before any removal, so
        // earlier values for that name stay even when replace is true.
        if (value == null || value.isEmpty()) {
            return this
        }

        val values: MutableList<String>
        // Replace drops every previous value of this name before the new one is appended.
        if (replace) {
            headers.remove(name)
        }
        if (headers.containsKey(name)) {
            values = headers[name]!!
        } else {
            values = mutableListOf()
        }
        values.add(value)

        headers[name] = values
        return this
    }

    /**
     * Adds query parameter values to the HttpRequest.
     * Query parameter values should be added prior to calling open().
     *
     * @param name the name of the parameter
     * @param value the value of the parameter
     */
    fun addParameter(name: String, value: String?): HttpRequest {
        if (name.isEmpty()) {
            Logger.d("Key/value were empty, key=%s, value=%s", name, value)
            throw IllegalArgumentException("Parameter key and value cannot be empty")
        }
        if (value == null || value.isEmpty()) {
            return this
        }

        try {
            // Both parts are URL-encoded here and appended as is later; a space becomes '+', so "a
            // b" is stored as "a+b". A repeated name overwrites the earlier value.
            val key = URLEncoder.encode(name, "UTF-8")
            val v = URLEncoder.encode(value, "UTF-8")
            queryParams[key] = v
        } catch (unee: UnsupportedEncodingException) {
            Logger.e(unee, "addQueryParameter(): Failed to encode parameter")
        }

        return this
    }

    @Suppress("MemberVisibilityCanPrivate")
    protected fun buildQueryString(): String {
        val query = StringBuilder()

        if (queryParams.isEmpty()) {
            return query.toString()
        }

        query.append("?")
        var first = true
        for ((key, value) in queryParams) {
            if (first) {
                first = false
            } else {
                query.append("&")
            }
            query.append(key).append("=").append(value)
        }

        return query.toString()
    }

    /**
     * Executes the configured request and returns an HttpResponse object.
     *
     * The returned HttpResponse object is not guaranteed to be valid even
     * if the call to open() is successful.
     *
     * If any severe client-side errors occur such during connection open
     * or the connection setup a null object is returned.
     *
     * @return the server's reply to the request or null
     */
    fun execute(): HttpResponse? {
        if (noActiveNetwork) {
            Logger.d("No active network, request not sent: %s", url)
            return null
        }
        var httpResponse: HttpResponse? = null
        // Fetched outside the try so the finally block can release it.
        val akaHeader = AkaHeader.getInstance(context)

        try {
            val completeUrl = url + buildQueryString()

            Logger.d("Request url: %s", completeUrl)
            Logger.d("Use OTA: %s", useOta)

            if (useOta) {
                // With OTA, a failed acquire returns null before any connection is opened.
                if (!akaHeader.acquire()) {
                    return null
                }
            }

            val conn = AkaHeader.getInstance(context).openConnection(completeUrl, useOta)
            // A request can wait 65 s to connect and then 65 s on each read before timing out.
            conn.connectTimeout = (65 * 1000)
            conn.readTimeout = (65 * 1000)
            conn.instanceFollowRedirects = true
            conn.useCaches = false

            conn.requestMethod = method
            // Set HTTP Headers
            for ((key, value) in headers) {
                Logger.d("Request header: key=%s value=%s", key, value)
                // Several values become repeated header lines through addRequestProperty. A single
                // value uses setRequestProperty, which replaces any value the connection already
                // holds for that key.
                if (value.size > 1) {
                    for (v in value) {
                        conn.addRequestProperty(key, v)
                    }
                } else if (value.size == 1) {
                    conn.setRequestProperty(key, value[0])
                }
            }

            // Only POST and PUT send a body. For any other method doOutput is false and a body set
            // with setBody is not sent.
            if (method == "POST" || method == "PUT") {
                conn.doInput = true
                conn.doOutput = true

                if (body.isNotEmpty()) {
                    Logger.d("Request body: %s", body)
                    // Getting outputStream already connects, so the body is written before
                    // connect(), which then has nothing left to do.
                    val os = conn.outputStream
                    val writer = BufferedWriter(OutputStreamWriter(os, Charset.forName("UTF-8")))
                    writer.write(body)
                    writer.flush()
                    writer.close()
                    os.close()
                }
            } else {
                conn.doInput = true
                conn.doOutput = false
            }

            conn.connect()

            httpResponse = readResponse(conn)
        } catch (e: Exception) {
            Logger.e(e, "Failed to open a connection:")
        } finally {
            if (useOta) {
                akaHeader.release()
            }
        }

        return httpResponse
    }

    /**
     * Sets the body of the request. The Body should be configured
     * prior to calling open() and only required for POST and PUT requests.
     *
     * @param body the body of the request
     */
    fun setBody(body: String) {
        if (body.isEmpty()) {
            throw IllegalArgumentException("Body cannot be empty")
        }

        // The header value is the Base64 of the MD5 of the body's UTF-8 bytes. If hashing fails
        // md5 stays empty and addHeader drops the header.
        var md5 = ""

        if (body.isNotEmpty()) {
            try {
                val md = MessageDigest.getInstance("MD5")
                md.update(body.toByteArray(Charsets.UTF_8))
                md5 = Base64.encodeToString(md.digest(), Base64.NO_WRAP)
            } catch (e: Exception) {
                Logger.e(e, "Failed to MD5 hash")
            }

        }

        // Added without replace, so each call adds another Content-MD5 value while body is
        // overwritten.
        addHeader("Content-MD5", md5, false)
        bodyValue = body
    }

    /**
     * Sets the HTTP method for the request.
     *
     * This method should be configured before calling open().
     * By default the method is GET.
     *
     * @param method the http method
     */
    fun setMethod(method: String) {
        if (method.isEmpty()) {
            throw IllegalArgumentException("HTTP method cannot be empty")
        }
        methodValue = method
    }

    fun send(): HttpResponse? = execute()

    companion object {
        /**
         * Both are built once from Build fields; the noTouch form differs only by a trailing "
         * noTouch".
         */
        @JvmField
        val defaultUserAgent: String = getUserAgent(false)
        @JvmField
        val vowifiUserAgent: String = getUserAgent(true)
        @JvmField
        val dateFormat: DateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
        @JvmField
        val DATE_FORMAT: DateFormat = dateFormat
        @JvmField
        val userAgentKeys = UserAgentKeys()

        private fun getUserAgent(isNoTouch: Boolean): String {
            val version =Build.VERSION.RELEASE
            val model = Build.MODEL
            val androidId = Build.ID
            val deviceManufacturer = Build.MANUFACTURER
            val softwareName = "SMF/6.7.1"
            val receive = "AppleWebkit/534.30"
            val browserFamily: String = if (isNoTouch) {
                "Mozilla/5.0 (Linux; U; Android $version; $model Build/$androidId; $softwareName; M/$deviceManufacturer) $receive (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30 noTouch"
            } else {
                "Mozilla/5.0 (Linux; U; Android $version; $model Build/$androidId; $softwareName; M/$deviceManufacturer) $receive (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"
            }

            return browserFamily
        }

        /**
         * Reads the reply of the server from the opened HttpURLConnection
         * as an HttpResponse object.
         *
         * @param conn the HttpURLConnection that was opened.
         */
        fun readResponse(conn: HttpURLConnection): HttpResponse? {
            var response: HttpResponse? = HttpResponse()
            try {
                response!!.statusCode = (conn.responseCode)
                Logger.d("Response code: %s", response.statusCode)

                // Pull out headers
                val headerFields = conn.headerFields
                for ((key, value) in headerFields) {
                    // Skips the status line, which HttpURLConnection reports under a null key.
                    if (value != null && value.isNotEmpty() && !key.isNullOrEmpty()) {
                        response.headers[key] = value
                        Logger.d("Response header: field=%s, value=%s", key, value)
                    }
                }

                val contentLength = conn.contentLength
                Logger.d("Response content-length: %s", contentLength)

                val reader: BufferedReader
                // Codes 400 and above are read from errorStream. If that stream is null, the
                // exception is caught and null is returned.
                val errStream: InputStream = if (response.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    // we probably need some different logic to handle when we have an error.
                    conn.errorStream
                } else {
                    conn.inputStream
                }
                reader = errStream.bufferedReader()
                // Reads the whole body into memory as UTF-8 text; use closes the reader and its
                // stream.
                val body = reader.use { it.readText() }

                Logger.d("Response body: %s", body)
                response.body = body
            } catch (e: Exception) {
                Logger.e(e, "Failed to make http request")
                response = null
            }

            return response
        }

        fun buildUserAgent(msisdn: String, iccid: String): String {
            var deviceName: String
            try {
                // Only the model is URL-encoded; msisdn and iccid are inserted unencoded.
                deviceName = URLEncoder.encode(Build.MODEL, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                deviceName = Build.MODEL
            }

            val version = Build.VERSION.RELEASE
            val androidId = Build.ID
            val deviceManufacturer = Build.MANUFACTURER
            val receive = "AppleWebkit/534.30"
            val softwareName = "SMF/6.7.1"
            val browserFamily = "Mozilla/5.0 (Linux; U; Android $version; $deviceName Build/$androidId; $softwareName; M/$deviceManufacturer; S/$msisdn; A/$iccid) $receive (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"

            return browserFamily
        }

        /**
         * Builds the Base64 encoded device id from the first available
         * identifier of the given subscription.
         */
        fun getDeviceId(context: Context, subscriptionId: Int?): String {
            Logger.d("subscriptionId=%s", subscriptionId)
            val identityReader = SimIdentityReader.getInstance(context, subscriptionId)
            var uid: String? = null
            // Tries IMEI, then MEID, then IMSI, then ANDROID_ID. The first non-empty one wins with
            // its type prefix, e.g. IMEI "123" gives "IMEI/123", encoded as "SU1FSS8xMjM=".
            var deviceId = identityReader.getImei().orEmpty()
            if (deviceId.isNotEmpty()) {
                uid = "IMEI/$deviceId"
            }

            if (uid.isNullOrEmpty()) {
                deviceId = identityReader.getMeid()
                if (deviceId.isNotEmpty()) {
                    uid = "MEID/$deviceId"
                }
            }

            if (uid.isNullOrEmpty()) {
                deviceId = identityReader.getImsi()
                if (deviceId.isNotEmpty()) {
                    uid = "IMSI/$deviceId"
                }
            }

            if (uid.isNullOrEmpty()) {
                deviceId = Settings.Secure.getString(context.contentResolver,
                            Settings.Secure.ANDROID_ID)
                if (deviceId.isNotEmpty()) {
                    uid = "ASN/$deviceId"
                }
            }

            // Stays empty when no identifier was found.
            var encodedUid = ""
            if (!uid.isNullOrEmpty()) {
                encodedUid = Base64.encodeToString(uid.toByteArray(charset("UTF-8")), Base64.NO_WRAP)
            }

            return encodedUid
        }
    }

    /** Builds the User-Agent that names the calling SDK and app versions. */
    class UserAgentKeys {
        fun buildUserAgent(sdkVersionName: String?, appVersionName: String?): String =
            "$defaultUserAgent SDK/${sdkVersionName.orEmpty()} App/${appVersionName.orEmpty()}"
    }
}
