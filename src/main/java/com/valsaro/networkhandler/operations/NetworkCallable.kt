/*
 * Runs one HTTP request through OkHttp with retries. The apply methods set the url, payload,
 * method, headers and a Backoff, and call() then repeats makeCall until it gets a successful
 * response or one coded 400 and above, runs out of retries, loses connectivity or is told to
 * terminate. makeCall reorders the query parameters, maps the method name onto an OkHttp request,
 * copies the stored headers through prepare and executes it. It logs the exchange and turns
 * timeouts, DNS failures and other I/O errors into SDK exceptions. Every instance without a
 * substituteClient shares one companion OkHttpClient, which setFollowRedirects rebuilds for all of
 * them.
 */
package com.valsaro.networkhandler.operations

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import androidx.annotation.Keep
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import com.valsaro.networkhandler.NetH
import com.valsaro.networkhandler.TmoCallable
import net.valleno.PermissionUtils
import io.reactivex.Observable
import io.reactivex.internal.operators.observable.ObservableCreate
import java.io.IOException
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Duration
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import errors.ExceptionFactory

/**
 * Main class to execute network calls.
 *
 * {@link NetworkCallable} should only have one {@link Backoff} defined for it.
 */
@Keep
open class NetworkCallable<T> : TmoCallable<Any> {
    /**
     * Set by applyUrl and set again by makeCall on each attempt; while it is null, call() skips
     * the loop and throws MISSING_INPUT.
     */
    var url: String? = null
    var payload: String? = null
    private var connectTimeout = CONNECT_TIMEOUT_MS
    private var readTimeout = READ_TIMEOUT_MS

    /**
     * Keyed by exact header name, so setting a name again replaces its value; a HashMap keeps no
     * order, so prepare adds headers in hash order.
     */
    private val headers: HashMap<String, String> = HashMap()
    var requestMethod = "GET"
    private var keepAlive = false
    /**
     * Used by every attempt of call() and never reset, so a second call() on the same instance
     * starts with whatever retries the first one left. With the defaults, a failing request is
     * tried three times with two waits between the tries.
     */
    private var backoff = Backoff(DEFAULT_RETRY_COUNT, DEF_RETRY_PERCENT)
    /**
     * Holds the code of the last response, or -1 when makeCall threw or returned no response.
     */
    private var responseCode = 0

    private var chunkSize = -1
    override var isAdded: Boolean = false
    override var name: String? = null
    override var preventDuplicates: Boolean = false

    /**
     * Checked only after a backoff wait finishes; when true, call() closes the last response and
     * returns null instead of retrying.
     */
    var terminate = false
    /**
     * When set, call() uses this client instead of the shared companion client.
     */
    var substituteClient: OkHttpClient? = null

    /**
     * Builds a text report of every connected network, listing its type, roaming flag, interface
     * name and DNS server addresses, one per line. It is used only to enrich the DNS failure
     * message in makeCall, and an unavailable ConnectivityManager yields an empty report.
     */
    private fun dumpDNSInfo(context: Context): String {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val builder = StringBuffer()
        if (connManager != null) {
            val networks = connManager.allNetworks
            for (network in networks) {
                val networkInfo = connManager.getNetworkInfo(network)
                if (null != networkInfo && networkInfo.isConnected) {
                    val linkProperties = connManager.getLinkProperties(network)
                    builder.append("network = ${networkInfo.typeName} isRoaming = ${networkInfo.isRoaming}\n")
                    builder.append("iface = ${linkProperties?.interfaceName}\n")
                    linkProperties?.dnsServers?.forEach { dns: InetAddress ->
                        builder.append("dnsServer = ${dns.hostAddress}\n")
                    }
                }
            }
        }
        return builder.toString()
    }

    /**
     * Sends one attempt and returns its response, or throws. SocketTimeoutException becomes a
     * TMO_ERROR_NETWORK_TIMEOUT exception, UnknownHostException becomes a DNS_LOOKUP_EXCEPTION
     * carrying the network report, and any other IOException becomes an SDKIOException. The logged
     * time covers url rewriting, the request and the arrival of the response headers.
     */
    private fun makeCall(url: String, aClient: OkHttpClient): Response? {
        var body: RequestBody? = null
        // Any non-null payload, even an empty one, becomes a JSON body and selects the method
        // table for requests with a body; a null payload selects the body-less table.
        payload?.let {
            body = it.toRequestBody(JSON)
        }

        // Start the clock
        val startTime = System.currentTimeMillis()
        this.url = url
        val reqBuilder = Request.Builder()
        // The rewritten form is what gets sent, while this.url and the log keep the url exactly as
        // it was given.
        val rewritten: Uri = rewriteUrl(url)
        // With a payload, PUT, PATCH and DELETE are kept and any other method is sent as POST; with
        // no payload, DELETE, HEAD and PATCH are kept and anything else is sent as GET.
        if (body != null) {
            when (requestMethod.lowercase(Locale.getDefault())) {
                "post" -> {
                    reqBuilder.url(rewritten.toString()).method("POST", body)
                }
                "put" -> {
                    reqBuilder.url(rewritten.toString()).method("PUT", body)
                }
                "patch" -> {
                    reqBuilder.url(rewritten.toString()).method("PATCH", body)
                }
                "delete" -> {
                    reqBuilder.url(rewritten.toString()).method("DELETE", body)
                }
                else -> {
                    reqBuilder.url(rewritten.toString()).method("POST", body)
                }
            }

        } else {
            when (requestMethod.lowercase(Locale.getDefault())) {
                "delete" -> {
                    reqBuilder.url(rewritten.toString()).method("DELETE", null)
                }
                "head" -> {
                    reqBuilder.url(rewritten.toString()).method("HEAD", null)
                }
                "patch" -> {
                    // OkHttp refuses a PATCH without a body, so an empty body with no media type
                    // is attached instead.
                    reqBuilder.url(rewritten.toString()).method("PATCH", "".toRequestBody(null))
                }
                else -> {
                    reqBuilder.url(rewritten.toString()).method("GET", null)
                }
            }
        }
        // Stored headers are copied onto the request on every attempt, since each retry builds a
        // new Request.
        prepare(reqBuilder)
        val call: Request = reqBuilder.build()
        val response: Response?
        try {
            // The catches must stay in this order: SocketTimeoutException and UnknownHostException
            // are both IOExceptions and would otherwise fall into the general IOException branch.
            // Anything thrown here reaches call(), which logs it and treats the attempt as failed.
            response = FirebasePerfOkHttpClient.execute(aClient.newCall(call))
        } catch (e: SocketTimeoutException) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.TMO_ERROR_NETWORK_TIMEOUT, "${ExceptionCode.TMO_ERROR_NETWORK_TIMEOUT.error_description} '$url'")
        } catch (e: UnknownHostException) {
            // Without a context the report is null, and the message then ends with the text null.
            val dnsInfo = AsdkContextProvider.context?.let { context -> dumpDNSInfo(context) }
            throw ExceptionFactory.getInstance().createIOException(ExceptionCode.DNS_LOOKUP_EXCEPTION, "DNS failed in NetworkCallable '$url' $dnsInfo.")
        } catch (e: IOException) {
            throw SDKIOException(e, e.message ?: "NetworkCallable.makeCall: Unknown ioException")
        }
        responseCode = response?.code ?: -1
        printNetworkCall(url, call.headers, payload, response, System.currentTimeMillis() - startTime)
        return response
    }

    /**
     * Writes one debug entry holding the url, the request headers, the pretty-printed request
     * JSON, the response code, up to 16 KiB of the response body and the elapsed time.
     */
    private fun printNetworkCall(url: String, headers: Headers, requestBody: String?, response: Response?, timeInMs: Long) {
        val builder: StringBuilder = StringBuilder()
        builder.append("\n<----------------- Network Call: ----------------->\n")
        builder.append("Url:  $url\n")
        builder.append(headers.toString())
        if (requestBody != null) {
            // Assumes the payload is JSON (object or array); anything else throws here and fails the
            // whole call after the request was already sent.
            val jo = JsonParser.parseString(requestBody)

            val gson = GsonBuilder()
                .disableHtmlEscaping().setPrettyPrinting()
                .create()
            builder.append("Req Body: ${gson.toJson(jo)}\n")
        }

        //Response
        builder.append("\nRes Code: ${response?.code} ")
        if (response != null) {
            // peekBody copies at most 16 KiB without consuming the body, so the caller can still
            // read the full response afterwards.
            val peekedBody = response.peekBody(16 * 1024L)
            try {
                // asJsonObject throws for arrays and primitives, and a body cut off at the 16 KiB
                // limit usually fails to parse; both cases fall to the catch below.
                val jo = JsonParser.parseString(peekedBody.string()).asJsonObject
                val gson = GsonBuilder()
                    .disableHtmlEscaping().setPrettyPrinting()
                    .create()
                builder.append("\nRes Body: ${gson.toJson(jo)}")
            } catch (e: Exception) {
                builder.append("\nRes Body: $peekedBody")
            }
        }
        //Request time is : end
        builder.append("\nReq Time: ${timeInMs}ms")
        builder.append("\n<----------------- End Call:     ----------------->\n")
        AsdkLog.d(builder.toString())
    }

    private fun recordResponse(response: Response) {
        val reLatency: Long = response.receivedResponseAtMillis - response.sentRequestAtMillis
        val b: StringBuilder = StringBuilder()
        b.append("HTTP Code: ").append(response.code)
        b.append(" - Timing: ").append(reLatency).append("ms")
        b.append("\nUrl: ").append(response.request.url)
        b.append("\n  Request body: ").append(payload)
        b.append("\n  Response body: ").append(response.peekBody(4 * 1024L).string())
        b.append('\n')
        NetH.context
    }

    /**
     * Rewrites the url to be consistent. This allows consumers to make the same request multiple times and get the same results regardless of the parameter order.
     *
     * @param url
     * @return sorted url
     */
    private fun rewriteUrl(url: String): Uri {
        // A url without query parameters is returned exactly as parsed and never passes through
        // the builder.
        val uri: Uri = Uri.parse(url)
        val queryNames: Set<String> = uri.queryParameterNames
        val builder: Uri.Builder = Uri.EMPTY.buildUpon()
        if (queryNames.isEmpty()) {
            return uri
        }
        builder.scheme(uri.scheme)
        builder.encodedAuthority(uri.encodedAuthority)
        // pathSegments are decoded, and appendPath encodes them again, so the rebuilt path uses
        // Uri's own encoding.
        for (segment in uri.pathSegments) {
            builder.appendPath(segment)
        }
        // Names are sorted in String order, so uppercase names come before lowercase ones. For
        // example, ?b=2&a=1&a=3 becomes ?a=1&a=3&b=2.
        val namesArr: Array<String> = queryNames.toTypedArray()
        Arrays.sort(namesArr)
        for (parameter in namesArr) {
            // Every value of a repeated name is kept, in its original order.
            for (value in uri.getQueryParameters(parameter)) {
                builder.appendQueryParameter(parameter, value)
            }
        }
        return builder.build()
    }

    /**
     * Adds a header to the [NetworkCallable] instance.
     *
     * @param key
     * @param value
     */
    @Throws(ASDKException::class)
    fun addHeader(key: String, value: String) {
        // Has the same effect as applyHeaders(key, value) but does not return this for chaining.
        headers[key] = value
    }

    /**
     * Sets the Backoff
     *
     * @param backoff
     * @return this
     */
    fun applyBackoff(backoff: Backoff): NetworkCallable<T> {
        this.backoff = backoff
        return this
    }

    /**
     * Sets the number of retires before failure.
     *
     * @param retries
     * @return this
     */
    fun applyNumberOfRetries(retries: Int): NetworkCallable<T> {
        // Changes the Backoff currently held, so a later applyBackoff call discards this count.
        backoff.retries = retries
        return this
    }

    /**
     * Sets the url to call.
     *
     * @param url
     * @return this
     */
    fun applyUrl(url: String): NetworkCallable<T> {
        this.url = url
        return this
    }

    /**
     * Defines and sets the http headers for the url being called.
     *
     * @param key
     * @param value
     * @return this
     */
    fun applyHeaders(key: String, value: String): NetworkCallable<T> {
        headers[key] = value
        return this
    }

    /**
     * Sets the payload.
     *
     * @param payload
     * @return this
     */
    fun applyPayload(payload: String): NetworkCallable<T> {
        this.payload = payload
        return this
    }

    /**
     * Sets the HTTP method type to make the request with. Ex: GET, PUT, etc.
     *
     * @param reqMethod
     * @return this
     */
    fun applyRequestMethod(reqMethod: String): NetworkCallable<T> {
        this.requestMethod = reqMethod
        return this
    }

    fun applyKeepAlive(pBool: Boolean): NetworkCallable<T> {
        keepAlive = pBool
        return this
    }

    /**
     * Sets the chunk size.
     *
     * @param chunkSize
     * @return this
     */
    fun setChunkedMode(chunkSize: Int): NetworkCallable<T> {
        this.chunkSize = chunkSize
        return this
    }

    /**
     * Set this to true to enable redirects for this client. By default
     * this is enabled.
     *
     * @param followRedirects
     */
    @Keep
    fun setFollowRedirects(followRedirects: Boolean): NetworkCallable<T> {
        // When a substitute client is present, it is rebuilt with the new redirect setting;
        // otherwise the builder made from the shared client is thrown away.
        val builder: OkHttpClient.Builder = substituteClient?.newBuilder() ?: client.newBuilder()
        builder.followRedirects(followRedirects)
        builder.followSslRedirects(followRedirects)
        if (substituteClient != null) {
            substituteClient = builder.build()
        }
        // The shared companion client is always replaced, so the setting reaches every instance
        // without a substituteClient and every client that createNewClientFromNetwork derives
        // later.
        client = client.newBuilder().followRedirects(followRedirects).followSslRedirects(followRedirects).build()
        return this
    }

    /**
     * Sets the timeouts for the client.
     *
     * @param connectTimeout
     * @param readTimeout
     * @return
     */
    fun setTimeouts(connectTimeout: Long, readTimeout: Long): NetworkCallable<T> {
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        return this
    }

    /**
     *
     * Performs making the call to API.
     *
     * @return the response which is not parsed.
     * @throws ASDKException
     */
    @Throws(ASDKException::class)
    override fun call(): Any? {
        // Fails fast with NO_NETWORK, before any attempt, when PermissionUtils reports no network;
        // AsdkContextProvider.context must be non-null here or the !! throws.
        val networkDetector = PermissionUtils.getInstance(AsdkContextProvider.context!!)
        if (!networkDetector.isNetworkAvailable) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NO_NETWORK, "No network available")
        }
        AsdkLog.d("Will try ${backoff.retries} times for $url")

        // Holds the latest attempt's response so that it can be closed when terminate stops the
        // retries.
        var cachedResponse: Response? = null
        // Each pass is one attempt; passes end only through a return, so leaving the loop means
        // url is null.
        while (url != null) {
            // Any exception from an attempt, including the SDK exceptions that makeCall throws, is
            // logged and counted as a failed attempt instead of reaching the caller.
            cachedResponse = try {
                makeCall(url!!, substituteClient ?: client)
            } catch (e: Exception) {
                AsdkLog.e(e)
                responseCode = -1
                null
            }
            // A 2xx response, or any response coded 400 and above, is returned at once, so client
            // and server errors are not retried. Other codes, such as 3xx when redirects are off,
            // and failed attempts go on to the retry checks.
            if (null != cachedResponse) {
                if (cachedResponse.isSuccessful) {
                    return cachedResponse
                } else if (cachedResponse.code >= 400) {
                    return cachedResponse
                }
            }
            // Retrying needs NetH.context, which NetH.init sets; without it, a failed attempt ends
            // call() with MissingContextException.
            val context = NetH.context ?: run {
                AsdkLog.e("CSDK requires a non null context.")
                throw NetH.MissingContextException()
            }

            val connMgmr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Connectivity counts as lost when the app lacks ACCESS_NETWORK_STATE or there is no
            // active network, and a failed attempt is then never retried.
            val isNetworkConnected =
                if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                    val info = connMgmr.activeNetworkInfo
                    if (info != null) {
                        info.isConnected
                    } else {
                        AsdkLog.e("Network is reporting not connected.")
                        false
                    }
                } else {
                    AsdkLog.e("CSDK lacks permssion: ${android.Manifest.permission.ACCESS_NETWORK_STATE}")
                    false
                }
            if (isNetworkConnected) {
                // Each failure uses up one retry before the count is checked. With the default
                // 0.25 multiplier, 3000 ms grows to about 3750 to 3768 ms and then to roughly 4.7
                // s; the delay is capped at 30 minutes and never drops below 3000 ms.
                val backoffStep = backoff.nextBackoff()
                if (backoff.retries > 0) {
                    try {
                        AsdkLog.d("There are " + backoff.retries + " retries left for " + url + ". Sleeping for " + backoffStep + "ms")
                        // A latch that nothing counts down works as a plain timed sleep of
                        // backoffStep milliseconds, and terminate does not wake it early.
                        CountDownLatch(1).await(backoffStep, TimeUnit.MILLISECONDS)
                        // terminate is read only here, after the wait, so setting it takes effect
                        // at the end of the current sleep.
                        if (terminate) cachedResponse?.close()
                        // Retry this loop
                        if (terminate) return null else continue
                    } catch (e: InterruptedException) {
                        // An interrupted wait is logged, and the next attempt starts at once while
                        // retries remain, skipping the rest of the delay.
                        AsdkLog.e(e.toString())
                    }
                }
                // Retry this loop
                if (backoff.retries > 0) continue
            } else {
                // Lost connectivity ends call() with null at once, whatever retries are left;
                // reaching the return below after a connected failure means the retries are used
                // up.
                AsdkLog.d("Network is not connected.")
            }
            // Break out of this loop
            return null
        }


        // Reached only when url is null, so an unset url is reported as MISSING_INPUT only after
        // the network check has passed.
        val errString = "Network calls cannot have a null url."
        AsdkLog.e(errString)
        throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "url cannot be null")
    }

    /**
     * Convenience method to create an Observable with NetworkCallable execution.
     *
     * @return
     */
    override fun asObservable(): Observable<Any> {
        // call() runs synchronously on the subscribing thread each time the Observable is
        // subscribed. A null result completes without emitting anything, and an exception thrown
        // by call() is passed to onError by ObservableCreate.
        return ObservableCreate<Any> { emitter ->
            val result = call()
            if (result != null) {
                emitter.onNext(result)
            }
            emitter.onComplete()
        }
    }

    /**
     * @return the headers of this callable
     */
    fun getHeaders(): Map<String, String> {
        return headers
    }

    /**
     * @param pHeaders the headers to set overriding or supplementing the default http headers.
     */
    fun applyHeaders(pHeaders: Map<String, String>): NetworkCallable<T> {
        // Replaces every stored header, unlike the key-value overload, which adds or overwrites a
        // single one.
        headers.clear()
        headers.putAll(pHeaders)
        return this
    }

    fun prepare(requestBuilder: Request.Builder) {
        // Called by makeCall on each attempt; a name or value that OkHttp rejects makes addHeader
        // throw, and call() then treats the attempt as failed.
        headers.forEach { (key, value) ->
            requestBuilder.addHeader(key, value)
        }
    }

    companion object {
        private const val DEBUG = false
        private const val CONNECT_TIMEOUT_MS: Long = 15000
        private const val READ_TIMEOUT_MS: Long = 15000
        private const val TOO_FING_LONG_MS = (60 * 1000).toLong()
        private const val DEFAULT_RETRY_COUNT = 3
        private const val TAG = "NetworkCallable"
        private const val DEF_RETRY_PERCENT = 0.25
        /**
         * Media type given to every payload body that makeCall builds.
         */
        private val JSON = "application/json".toMediaTypeOrNull()
        private val gson: Gson? = null
        private val ERR_CODES = intArrayOf(502, 405, 408, 400, 413, 403, 200, 410, 301, 408, 204, 504, 411, 414, 404, 205)

        /**
         * Creates a client whose sockets are bound to the given network.
         */
        @Keep
        fun createNewClientFromNetwork(network: Network): OkHttpClient? {
            // Derives from the shared client, so it inherits that client's read and write timeouts
            // and redirect settings. It binds every socket to the given network, retries on
            // connection failure and caps connection and whole-call time at 2 seconds. It returns
            // null if building fails.
            try {
                val builder = client.newBuilder()
                builder.socketFactory(network.socketFactory)
                builder.retryOnConnectionFailure(true)
                builder.connectTimeout(Duration.ofSeconds(2).toMillis(), TimeUnit.MILLISECONDS)
                builder.callTimeout(Duration.ofSeconds(2).toMillis(), TimeUnit.MILLISECONDS)
                return builder.build()
            } catch (t: Exception) {
                AsdkLog.d(t.message ?: t::class.java.simpleName)
            }
            // Default return value is null.
            return null
        }

        /**
         * A single client shared by every NetworkCallable in the process, with 15-second connect,
         * read and write timeouts; setFollowRedirects replaces it.
         */
        private var client: OkHttpClient = OkHttpClient()
            .newBuilder().also {
                it.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                it.readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                it.writeTimeout(15000, TimeUnit.MILLISECONDS)
            }.run { build() }
    }
}
