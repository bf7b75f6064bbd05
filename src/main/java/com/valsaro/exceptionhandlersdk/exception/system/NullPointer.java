package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * A value the operation needs was null.
 */
public class NullPointer extends ASDKException {

    public NullPointer(String code, String message) {
        super(code, message);
    }
}
