/*
 * ASDKException subtype that callers can catch on its own; it adds no state, and both constructors
 * and setMessage delegate unchanged to the base.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class AuthorizationException extends ASDKException {


    public AuthorizationException(String code , String message) {
        super(code, message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public AuthorizationException(String message) {

        super(message);
    }
}
