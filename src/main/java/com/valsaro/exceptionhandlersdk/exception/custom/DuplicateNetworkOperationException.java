package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * The same network operation is already running.
 */
public class DuplicateNetworkOperationException extends ASDKException {

    public DuplicateNetworkOperationException(String code, String message) {
        super(code, message);
    }
}
