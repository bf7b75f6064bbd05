package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * The server refused the request as malformed.
 */
public class BadRequestException extends ASDKException {

    public BadRequestException(String code, String message) {
        super(code, message);
    }
}
