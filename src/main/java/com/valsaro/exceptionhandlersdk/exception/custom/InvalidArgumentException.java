package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * An argument was missing or malformed.
 */
public class InvalidArgumentException extends ASDKException {

    public InvalidArgumentException(String code, String message) {
        super(code, message);
    }
}
