package com.valsaro.pr.connectionsdk.sdk;

/**
 * Request method names for NetworkCallable.setRequestMethod.
 */
public final class HttpMethods {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    private HttpMethods() {
    }
}
