package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * No AKA token could be obtained.
 */
public class NoAkaTokenException extends ASDKException {

    public NoAkaTokenException(String code, String message) {
        super(code, message);
    }
}
