/*
 * Authentication exception that carries the HTTP status code of a failed response, built from
 * either a cause or a message; toMsg adds the code after the parent's text, e.g. ",
 * responseCode=401".
 */
package com.valsaro.pr.connectionsdk.sdk.exception;

public class BadHttpResponseException extends AuthenticationException {
    public int responseCode;

    public BadHttpResponseException(int responseCode, Throwable e) {
        super(e);
        this.responseCode = responseCode;
    }

    public BadHttpResponseException(String msg, int responseCode) {
        super(msg);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toMsg() {
        return super.toMsg() + ", responseCode=" + responseCode;
    }
}
