package com.valsaro.pr.connectionsdk.sdk.exception;

/**
 * A request the server refused or answered in a way that cannot be used.
 */
public class AuthenticationException extends ConnectionSdkException {

    public AuthenticationException(String msg) {
        super(msg);
    }

    public AuthenticationException(Throwable cause) {
        super(cause);
    }
}
