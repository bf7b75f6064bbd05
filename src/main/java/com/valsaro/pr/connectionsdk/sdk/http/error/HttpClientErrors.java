/*
 * Lazily created holder for the client-side HTTP status codes treated as retryable; getInstance
 * builds one shared object on its first call, and getRetryCodes fills the set with 408 and 409 on
 * first use.
 */
package com.valsaro.pr.connectionsdk.sdk.http.error;

import java.util.HashSet;
import java.util.Set;

public final class HttpClientErrors {

    public static HttpClientErrors instance;

    public Set<Integer> retryCodes;

    public static HttpClientErrors getInstance() {
        if (instance == null) {
            instance = new HttpClientErrors();

        }

        return instance;
    }

    public Set<Integer> getRetryCodes() {
        if (retryCodes == null) {
            retryCodes = new HashSet<>();
            retryCodes.add(408); // request timeout
            retryCodes.add(409); // conflict
        }

        return retryCodes;
    }

}
