/*
 * Runs one HTTP request with retries and returns the outcome as a NetworkResponse. Callers set
 * fields through the chained setters, and subclasses supply getData. On each attempt, call() runs
 * openConnection, which sorts and escapes the query, then prepare sets method, timeouts, headers
 * and body mode, and postStream writes any payload. The status code then picks a success, an error
 * carrying the parsed body, or a thrown exception that becomes an error. Between attempts call()
 * waits out the backoff on the workerThread monitor, and terminate() can cut that wait short. In
 * debug mode each attempt is recorded as a Transaction.
 */
package com.valsaro.pr.connectionsdk.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.valsaro.pr.connectionsdk.debug.model.Transaction;
import com.valsaro.pr.connectionsdk.debug.model.TransactionRepository;
import com.valsaro.pr.connectionsdk.sdk.exception.BadHttpResponseException;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.connectionsdk.sdk.http.error.HttpClientErrors;
import com.valsaro.pr.connectionsdk.sdk.http.error.HttpServerErrors;
import com.valsaro.pr.connectionsdk.sdk.util.Backoff;
import com.valsaro.pr.connectionsdk.sdk.util.ConnectionSdkUtils;
import com.valsaro.pr.connectionsdk.sdk.util.Curl;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Performs all the network operations and returns an object of {@link NetworkResponse}.
 * @param <T> Return type of network response result.
 */
public abstract class  NetworkCallable<T> implements Callable {
    /**
     * Url to make http request.
     */
    public String url;

    /**
     * Number of retries on failure.
     */
    public int retries = 3;

    /**
     * Connect timeout in milli seconds.
     */
    public int connectTimeout = 30000;

    /**
     * Read Timeout in milli seconds.
     * */
    public int readTimeout = 30000;

    /**
     * request type e.g POST,GET etc
     */
    public String requestMethod = "GET";

    /**
     * Request headers
     */
    public Map<String, String> headers = new HashMap<>();

    /**
     * String payload for the request
     */
    public String payload;

    /**
     * Exponential Backoff utility
     */
    public Backoff backoff = new Backoff(0, 0.5);

    public boolean keepAlive;




    /**
     * Static, so one lookup is shared by every instance; getAdvertisingId fills it once and reuses
     * it.
     */
    public static String advertisingId ;

    /**
     * Set by terminate() while holding the workerThread lock, and read by call() only after a
     * backoff wait returns.
     */
    public boolean terminated = false;

    /**
     * Not reset between attempts, so an attempt that fails before reading a status keeps the
     * previous attempt's code, or 0 on the first.
     */
    public int responseCode = 0;

    /**
     * -1 means fixed-length mode with a Content-Length header; any other value is passed to
     * setChunkedStreamingMode.
     */
    public int chunkSize = -1;

    /**
     * A fresh instance is made for each attempt when debug is on; otherwise it is null.
     */
    public Transaction transaction = null;


    public static int getInjectErrorPercentage(){return 50;}
    public static void setInjectErrorPercentage(int Unusued){}

    /**
     * Backoff takes the thread out of running state. This object takes care of interrupting the backoff.
     */
    public  Thread workerThread = null;


    /**
     * The overridden call() returns the last attempt's response. With the default 3 retries there
     * are at most 4 attempts: retry counts 0 to 3, and the loop breaks when a response succeeds or
     * when retry reaches retries.
     */
    @Override
    public NetworkResponse<T> call() {

        // Recorded so terminate() can lock and notify the same thread object that waits in the
        // backoff.
        workerThread = Thread.currentThread();
        int retry = 0 ;
        // The retry count comes from the backoff, which setNumberOfRetries sets as well.
        retries = backoff.getRetries() ;

        NetworkResponse networkResponse = null;
        // Exits on success, after the last retry, on a status shouldRetry rejects, when the
        // network is down, or on termination.
        while(true){

            transaction = ConnectionSdk.getDebug() ? new Transaction(): null;
            long startTimeMillis = System.currentTimeMillis();
            // Starts equal to the start time; only a completed response moves it. The catch block
            // relies on this when resTime is still -1.
            long endTimeMillis = System.currentTimeMillis();
            String request = this.url;
            // -1 marks that response timing was never measured.
            long resTime = -1;
            long connectMillis = 0;
            long postMillis = 0;
            // Declared outside the try so the catch can add the body text to the transaction.
            Object object = null;
            HttpURLConnection con = null;

            try {

                // openConnection also overwrites this.url with the rebuilt URL, while request
                // keeps the URL as it was before this attempt.
                con = openConnection(this.url);
                prepare(con);

                if (transaction != null) {
                    transaction.setRequest(request);
                    transaction.setRequestType(con.getRequestMethod());
                }

                CsdkLog.d(Curl.INSTANCE.toCurlRequest((HttpURLConnection) con, payload));

                // Open connection
                con.connect();

                // Get connect timing latency
                connectMillis = System.currentTimeMillis() - startTimeMillis;

                // doOutput is true only when prepare found a non-null payload.
                if (con.getDoOutput()) {
                    OutputStream outputStream;
                    outputStream = new BufferedOutputStream(con.getOutputStream(), 16384);
                    postStream(outputStream, transaction);
                    responseCode = con.getResponseCode();
                    outputStream.close();
                } else {
                    responseCode = con.getResponseCode();
                }

                // Get post timing latency
                postMillis = System.currentTimeMillis() - startTimeMillis;
                callSummary(con);
                StringBuilder responseStringBuilder = new StringBuilder();


                Map<String, List<String>> responseHeaderMap = con.getHeaderFields();
                Iterator<String> iterator = responseHeaderMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = responseHeaderMap.get(key).toString();
                    // Each value is a List printed as "[a, b]", and the substring strips the
                    // brackets, so "[gzip]" logs as "gzip". The status line comes under a null
                    // key.
                    responseStringBuilder.append(String.format("Response Header: %s: %s\n", key, value.substring(1, value.length() - 1)));
                }

                // getResponseMessage returns the status reason phrase, such as "OK", which is what
                // is logged here.
                String responseMessage = con.getResponseMessage();
                if (responseMessage != null) {
                    responseStringBuilder.append("\nResponse Body: " + responseMessage);

                }

                CsdkLog.d(responseStringBuilder.toString());

                // Get response timing latency.
                endTimeMillis = System.currentTimeMillis();
                resTime = endTimeMillis - startTimeMillis;


                if (transaction != null) {
                    transaction.setStatusCode(responseCode);
                    transaction.setReqTime(resTime);
                    transaction.setConnectMillis(connectMillis);
                    transaction.setReqTime(resTime);
                }

                CsdkLog.d(String.format("CallTiming: %s Status: %d Connect: %d Post: %d Response: %dms",
                        this.url, responseCode, connectMillis, postMillis, resTime));

                // Build response result and metrics.
                if (responseCode >= 200 && responseCode <= 300) {
                    // Success path
                    object = getData(con);

                    // A response that getData already stored, for example through getJson, is
                    // kept. Bitmap, String and JsonElement are stored as they are, and other types
                    // as their toString text.
                    if (ConnectionSdk.getDebug() && object != null) {
                        if (transaction != null) {
                            if (transaction.getResponse() == null) {
                                if (object instanceof Bitmap || object instanceof String || object instanceof JsonElement)
                                    transaction.setResponse(object);
                                else transaction.setResponse(object.toString());
                            }
                        }
                    }
                    // Codes 200 through 300 inclusive end here, so a 300 counts as success. For
                    // example, 204 runs getData and succeeds.
                    networkResponse = NetworkResponse.success(object);
                } else if (responseCode >= 300 && responseCode <= 505) {
                    //Error path
                    networkResponse = NetworkResponse.<T>error(new ConnectionSdkException(String.format("HTTP Error %d, Url: %s", responseCode, this.url)));

                    // Codes 301 through 505 still run getData, because getDataBytes falls back to
                    // the error stream. If that throws, the catch replaces this response with a
                    // generic error.
                    object = getData(con);
                    if (object != null) {
                        networkResponse.setResult((T) object);
                    }
                } else {
                    // Any code outside 200 to 505, such as -1, throws here. readStream gives "" if
                    // there is no error stream.
                    throw new BadHttpResponseException(readStream(con.getErrorStream()), responseCode);
                }

                // Headers are attached only when the attempt got this far; the catch path sets
                // just the return code.
                networkResponse.setHeaders(con.getHeaderFields());
                networkResponse.setHttpReturnCode(responseCode);
            } catch (Exception e) {
                CsdkLog.e(e);

                if (e.getMessage() != null) {
                    CsdkLog.e(String.format("Server error: %s HTTP Response Code: %d\n%s", e.getMessage(), responseCode, this.url));
                } else {
                    CsdkLog.e(String.format("Server error: %s HTTP Response Code: %d\n%s", e.toString(), responseCode, this.url));
                }

                Map<String, Object> props = new HashMap<String, Object>();
                // endTimeMillis still holds its first clock read here, so this gives the gap
                // between the two first reads, about 0.
                if (resTime == -1) {
                    resTime = endTimeMillis - startTimeMillis;
                }
                props.put("http_response_code", responseCode);
                props.put("error_msg", ((e.getMessage() != null) ? e.getMessage() : "No error message provided."));
                props.put("url", request);
                props.put("request_time", resTime);

                if (con != null) {
                    // getContentLength returns -1 when the length is unknown.
                    props.put("content-length", con.getContentLength());
                }

                if (transaction != null) {
                    transaction.setConnectMillis(connectMillis);
                    transaction.setReqTime(System.currentTimeMillis() - startTimeMillis);

                    // A status of 0 or -1 means no usable code arrived, and both are recorded as
                    // -1.
                    if (responseCode == -1 || responseCode == 0) {
                        transaction.setStatusCode(-1);
                    }

                    // Stays -1 unless the exception has a message; then it becomes "message >>
                    // body text".
                    Object txValue = -1;

                    if (e.getMessage() != null) {
                        String objectText = (object != null) ? object.toString() : "No valid return";
                        txValue = e.getMessage() + " >> " + objectText;
                    }
                    transaction.setResponse(txValue);
                }

                //Wrap any non-CSDK level exceptions into CSDK specific one.
                if (!(e instanceof ConnectionSdkException)) {
                    CsdkLog.e(String.format("Error: %s, Url: %s", e.toString(), this.url));
                    // After wrapping, every exception here is a ConnectionSdkException, so the
                    // cast below holds.
                    e = new ConnectionSdkException(e);
                }

                networkResponse = NetworkResponse.error((ConnectionSdkException) e);
                networkResponse.setHttpReturnCode(responseCode);
                // con may be null here if openConnection failed, so an override of callSummary
                // must accept null.
                callSummary(con);
            } finally {
                try {
                    // remove all the resources created for network call.
                    if (transaction != null) {
                        // One transaction is stored per attempt, so retries show up as separate
                        // records.
                        TransactionRepository.addTransaction(transaction);
                    }
                    if (con != null) {
                        // Each attempt disconnects, so no connection object is reused across
                        // retries.
                        con.disconnect();
                    }
                } catch (Exception e) {
                    CsdkLog.e(e);
                }
            }

            // networkResponse is never null here, because both the try path and the catch path
            // assign it.
            if(networkResponse.isSuccess() || retry >= retries || !shouldRetry(networkResponse))
            {
                break ;
            }

            // With no network the loop stops at once and returns the last error without waiting.
            if(EventCollector.isNetworkConnected())
            {
                long backTime = backoff.nextBackoffInMills();
                if (ConnectionSdk.getDebug())
                    CsdkLog.d(String.format("Retry %s backTime: %d", this.url, backTime));

                // wait() needs the monitor of the thread it runs on; workerThread is the current
                // thread, so this synchronized block provides it. notify() from terminate() ends
                // the wait early.
                try {

                    // Backoff, but allow interrupt if cancellation occurs.
                    synchronized (workerThread) {
                        // Sleep for that amount of time
                        Thread.currentThread().wait(backTime);

                        if (terminated) {
                            networkResponse.terminate();
                            return networkResponse;
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early; the loop then goes on to the retry checks.
                    CsdkLog.e(e);
                }
            }
            else
            {
                CsdkLog.d("Network is not connected.");
                break ;
            }

            // This check repeats the one before the backoff on the same response, so it gives the
            // same answer.
            if(retry >= retries || !shouldRetry(networkResponse))
            {
                break ;
            }

            retry++;
        }


        return networkResponse ;
    }

    //region Optional Override functions

    /**
     * Get Advertising ID
     * @return String of advertisement id or null if can't get id.
     */
    public String getAdvertisingId() {

        // A null result is not cached, so each call tries again until a lookup succeeds. The Play
        // services lookup blocks, so it belongs on a worker thread such as the one running call().
        try {
            if(ConnectionSdk.getContext() != null && advertisingId == null )
            {
                advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(ConnectionSdk.getContext()).getId();
            }
        } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    /**
     * A hook with an empty body, called after the status is read and again on the error path,
     * where con may be null.
     */
    public void callSummary(HttpURLConnection con) { }

    public NetworkCallable setBackoff(Backoff backoff) {
        // A null argument keeps the current backoff.
        if (backoff != null) {
            this.backoff = backoff;
        }
        return this;
    }

    public NetworkCallable setNumberOfRetries(int noOfRetries) {
        this.retries = noOfRetries;
        // call() reloads retries from the backoff, so a retry count takes effect only when it is
        // set through the backoff, as here.
        this.backoff.retries = noOfRetries;
        return this;
    }

    //endregion

    /**
     * Terminate a single network call.
     */
    public void terminate()
    {
        // Flag termination and wake the worker thread if it is waiting in backoff.
        if(workerThread != null)
        {
            // If call() has not started, workerThread is null, nothing happens and terminated
            // stays false, so a later call runs normally. Otherwise the flag and notify share one
            // lock with the wait in call().
            synchronized (workerThread)
            {
                terminated = true;
                workerThread.notify();
            }
        }
    }

    /**
     * Reads the whole body, or the error body, as bytes and parses it. Storing the element in the
     * transaction stops call() from replacing it with a toString copy.
     */
    public JsonElement getJson(HttpURLConnection conn) throws IOException {
        byte[] bytes = getDataBytes(conn);

        JsonElement el = ConnectionSdkUtils.parseJsonFromByteArray(bytes);

        if(ConnectionSdk.getDebug()) {
            GsonBuilder builder = new GsonBuilder();
            builder.setPrettyPrinting();
            CsdkLog.d("Response Json : " + builder.create().toJson(el));
        }
        if(transaction != null) if(el != null) transaction.setResponse(el);

        return el;
    }

    public void addHeader(String key, String value) {
        // A null key or value is logged and ignored; setHeaders(key, value) stores without this
        // check.
        if(key == null || value == null){
            CsdkLog.e("Trying to set null headers.");
            return;
        }

        if(headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);

    }

    public NetworkCallable setChunkedMode(int chunkSize) {
        // Passing -1 switches back to fixed-length mode with Content-Length.
        this.chunkSize = chunkSize;
        return this;
    }

    /**
     * Called for every status from 200 to 505, so implementations must handle error bodies. An
     * IOException thrown here becomes an error response.
     */
    public abstract T getData(HttpURLConnection con) throws IOException;

    public NetworkCallable setSomething(Object SomeThingUnused) {
        return this;
    }

    public final HttpURLConnection openConnection(String url) throws IOException {

        // Only a URL with a query is rebuilt; without one the parsed URI is used as it is.
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        URL finalURL;
        // With a query present, the URL is rebuilt with keys sorted and values escaped, e.g.
        // "?b=2&a=1" becomes "?a=1&b=2". Repeated keys keep all their values, in their order.
        if(params != null && params.size() > 0) {
            Uri.Builder baseUri = Uri.EMPTY.buildUpon();
            baseUri.scheme(uri.getScheme());
            // The encoded authority keeps host, port and any user info. A fragment is not copied
            // into the rebuilt URI.
            baseUri.encodedAuthority(uri.getEncodedAuthority());
            List<String> pathSegments = uri.getPathSegments();
            for(String s: pathSegments) baseUri.appendPath(s);
            ArrayList<String> list = new ArrayList<>(params);
            // String ordering is case-sensitive, so key "B" sorts before key "a".
            Collections.sort(list);
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = list.iterator();
            // Rebuild the query with parameters sorted by key and values escaped.
            while(iterator.hasNext()) {
                String key = iterator.next();
                List<String> values = uri.getQueryParameters(key);
                for (int i = 0; i < values.size(); i++) {
                    if (i > 0)
                        sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    // encodedQuery below uses this text as it is, so values are escaped only once,
                    // here.
                    sb.append(percentEscape(values.get(i)));
                }
                if(iterator.hasNext())
                    sb.append("&");
            }
            baseUri.encodedQuery(sb.toString());
            finalURL = new URL(baseUri.toString());
        } else finalURL = new URL(uri.toString());

        CsdkLog.d("Open connection to: " + finalURL);
        // Later log lines and retries use this rebuilt form of the URL.
        this.url = finalURL.toString();

        // NO_PROXY makes the request skip any system proxy.
        URLConnection urlConnection = finalURL.openConnection(Proxy.NO_PROXY);

        // The Firebase Performance wrapper times the request, and the result is cast back to
        // HttpURLConnection for callers.
        return (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(urlConnection);
    }

    /**
     * Each setting here must be made before connect(), which call() runs right after this method.
     */
    public void prepare(HttpURLConnection con) throws ConnectionSdkException, ProtocolException, Exception {

        // Set request type
        con.setRequestMethod(requestMethod);

        // Set timeouts
        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);

        // Set headers
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            con.setRequestProperty(entry.getKey(), entry.getValue());
        }

        //Set payload
        con.setDoOutput(payload != null);

        if (con.getDoOutput()) {
            if (chunkSize == -1) {
                if (payload != null) {
                    // The length counts bytes in the platform default charset, matching postStream.
                    con.setRequestProperty("Content-Length", Integer.valueOf(payload.getBytes().length).toString());
                }
            }
        }

        // In chunked mode no Content-Length is set, because the two modes exclude each other.
        if (chunkSize != -1)
            con.setChunkedStreamingMode(chunkSize);

    }

    /**
     * Writes the payload in the platform default charset, the same one prepare used for
     * Content-Length. Closing the writer also closes the stream it wraps.
     */
    public void postStream(OutputStream post, Transaction t) throws ConnectionSdkException, IOException {

        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(post));
        out.write(payload);
        if(t != null) t.setRequestPayload(payload);
        out.flush();
        out.close();

    }

    /**
     * Lines are joined with no separator, so "a\nb" reads as "ab". A read error is logged and the
     * text read so far is returned; a null stream gives "".
     */
    public final String readStream(InputStream inputStream) {
        String result;
        String inputLine;
        StringBuffer buffer = new StringBuffer();

        if (inputStream != null) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                while ((inputLine = in.readLine()) != null)
                    buffer.append(inputLine);
            } catch (Exception e) {
                CsdkLog.e("Exception whilst reading body " + e);
            }
        }
        result = buffer.toString();
        return result;
    }

    /**
     * HttpURLConnection's getInputStream throws for error statuses, so the error stream is read
     * instead. If both fail, the result is an IOException.
     */
    public byte[] getDataBytes(HttpURLConnection con) throws IOException {
        InputStream in = null;
        ByteArrayOutputStream accum = new ByteArrayOutputStream(65536);
        try {
            in = con.getInputStream();
        }catch (IOException ioException){
            in = con.getErrorStream();
        }
        try {
            if(in == null){
                throw new IOException("Null InputStream");
            }

            int bytesRead;
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until end of stream and gathers them in a buffer that
            // starts at 64 KB.
            while ((bytesRead = in.read(buffer)) != -1){
                accum.write(buffer, 0, bytesRead);
            }
            byte[] data = accum.toByteArray();
            return data;
        } finally {
            if (in != null) {
                in.close();
            }
            accum.close();
        }
    }

    public final boolean shouldRetry(NetworkResponse networkResponse)
    {
        boolean shouldRetry = false;
        // For attempts that threw before a status arrived, this code is the leftover responseCode,
        // so retrying depends on whether the lists hold that value.
        int httpReturnCode = networkResponse.getHttpReturnCode();

        // Check to determine if client error is retryable
        if(HttpClientErrors.getInstance().getRetryCodes().contains(httpReturnCode))
        {
            shouldRetry = true;
        }

        // Check to determine if server error is retryable.
        else if(HttpServerErrors.getInstance().getRetryCodes().contains(httpReturnCode))
        {
            shouldRetry = true;
        }

        if(ConnectionSdk.getDebug()) {
            CsdkLog.d(String.format("Should retry based on response code: %b", shouldRetry));
        }

        return shouldRetry;
    }


    public NetworkCallable setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public NetworkCallable setHeaders(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public NetworkCallable setHeaders(Map<String, String> headers) {
        if (headers != null) {
            // Entries are merged into the existing headers, and equal keys take the new value.
            this.headers.putAll(headers);
        } else {
            CsdkLog.d("Headers are null.");
        }
        return this;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public NetworkCallable setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public NetworkCallable setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    public NetworkCallable setUrl(String url) {
        // openConnection later replaces this with its rebuilt form.
        this.url = url;
        return this;
    }

    public NetworkCallable setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;

        return this;
    }

    public TmoObservable<NetworkResponse<T>> asObservable()
    {
        // The observable wraps this callable.
        return new TmoObservable<>(this);
    }

    /** Percent-encodes everything but letters, digits and "_.-~" (a space becomes %20). */
    static String percentEscape(String value) {
        // For example, "a b*~" becomes "a+b*%7E" from URLEncoder, then "a%20b%2A~" after the
        // replacements. A literal "+" is already "%2B", so the first replace does not touch it.
        // UTF-8 is always supported, so the catch does not run.
        try {
            return java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
