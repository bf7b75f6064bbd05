/*
 * Lazily created holder for the server-side HTTP status codes treated as retryable: 500, 502, 503
 * and 504. The set is built on the first getRetryCodes call, and later calls return that same
 * mutable set, so a caller's changes to it persist.
 */
package com.valsaro.pr.connectionsdk.sdk.http.error;

import java.util.HashSet;
import java.util.Set;

public final class HttpServerErrors {

    public static HttpServerErrors instance;

    public Set<Integer> retryCodes;

    public static HttpServerErrors getInstance() {
        if (instance == null) {
            instance = new HttpServerErrors();

        }

        return instance;
    }

    public Set<Integer> getRetryCodes() {
        if (retryCodes == null) {
            retryCodes = new HashSet<>();
            retryCodes.add(500); // Internal Server Error
            retryCodes.add(502); // Bad Gateway
            retryCodes.add(503); // Service Unavailable
            retryCodes.add(504); // Gateway Timeout
        }

        return retryCodes;
    }

}
