package com.valsaro.pr.connectionsdk.sdk;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.List;
import java.util.Map;

/**
 * Network call (synchronous or Asynchronous) has a NetworkResponse.
 * It can contain the typed payload "result", or an exception for the "error"
 *
 * @param <T> payload type
 */
public class NetworkResponse<T> {
    /**
     * Stays null until setHeaders is called; the header lookups treat null and empty the same and
     * find nothing.
     */
    public Map<String, List<String>> headers;
    public final ConnectionSdkException error;
    public boolean terminated = false;
    public int httpReturnCode = 0;
    public T result = null;

    /**
     * contains specified header in response headers
     *
     * @param header name of header
     * @return true if headers contain the specified header
     */
    public boolean containsHeader(String header) {
        // A missing or empty map is a miss, so getHeader returns null and this returns false
        // rather than throwing.
        if (headers == null || headers.isEmpty()) {
            return false;
        }
        for (final Map.Entry<String, List<String>> pair : headers.entrySet()) {
            // Matching ignores case, so "Content-Type" finds "content-type"; the lowercase call
            // adds nothing to that. A null key, as some HTTP stacks put in for the status line,
            // would throw here.
            if (pair.getKey().toLowerCase().equalsIgnoreCase(header)) {
                return true;
            }
        }
        return false;
    }

    /**
     * return header
     *
     * @param header name of header
     * @return header value if success otherwise null
     */
    public List<String> getHeader(String header) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        // Entries are scanned in map order and the first case-insensitive match wins, so if two
        // keys differ only by case, either one may be returned.
        for (final Map.Entry<String, List<String>> pair : headers.entrySet()) {
            if (pair.getKey().toLowerCase().equalsIgnoreCase(header)) {
                return pair.getValue();
            }
        }
        return null;
    }

    /**
     * Constructor
     *
     * @param error error of the request, may be null
     */
    public NetworkResponse(final ConnectionSdkException error) {
        this.error = error;
        // Only a non-null error is logged, so a response built with a null error carries nothing
        // and is logged as nothing.
        if (this.error != null) {
            CsdkLog.e("got error: " + error);
        }
    }

    /**
     * Constructor
     *
     * @param payload typed result of the request
     */
    public NetworkResponse(T payload) {
        this.result = payload;
        this.error = null;
        // This logs the payload's toString at debug level, so a large or sensitive payload ends up
        // in the log.
        CsdkLog.d("got result: " + (this.result != null ? this.result.toString() : "null"));
    }

    /**
     * return ConnectionSdkException error object
     *
     * @param httpError error object
     * @param <T>       response type
     * @return Response object
     */
    public static <T> NetworkResponse<T> error(ConnectionSdkException httpError) {
        return new NetworkResponse<>(httpError);
    }

    /**
     * return object of response
     *
     * @param result typed object of response payload
     * @param <T>    payload type
     * @return Response Object
     */
    public static <T> NetworkResponse<T> success(T result) {
        return new NetworkResponse<T>(result);
    }

    /*
     * Getters and Setters
     */
    /**
     * ConnectionSdkException error object
     *
     * @return ConnectionSdkException object or null
     */
    public ConnectionSdkException getError() {
        return error;
    }

    /**
     * return map of headers
     *
     * @return All headers in a Map of header names to list of values or null
     */
    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * returns http return codes
     *
     * @return return codes as 200,402,500 etc.
     */
    public int getHttpReturnCode() {
        return httpReturnCode;
    }

    /**
     * return result object
     *
     * @return payload as user defined object
     */
    public T getResult() {
        return result;
    }

    /**
     * return true if there is no error and the response was not terminated
     *
     * @return Whether the request was successful or not
     */
    public boolean isSuccess() {
        // A response that carries no error still fails once terminate() has been called.
        return error == null && !terminated;
    }

    /**
     * Whether the response was terminated
     *
     * @return true after terminate() was called
     */
    public boolean isTerminated() {
        return terminated;
    }

    /**
     * set headers
     *
     * @param headers All headers in a Map of header names to list of values
     */
    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    /**
     * set return code
     *
     * @param httpReturnCode response code
     */
    public void setHttpReturnCode(int httpReturnCode) {
        this.httpReturnCode = httpReturnCode;
    }

    /**
     * set response to user defined object
     *
     * @param result payload response object
     */
    public void setResult(T result) {
        this.result = result;
    }

    /**
     * marks the response as terminated
     */
    public void terminate() {
        this.terminated = true;
    }
}
