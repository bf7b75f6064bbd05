package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

public class NoNetworkException extends ASDKException {

    public NoNetworkException(String message) {
        super(ExceptionCode.NO_NETWORK.error_code, message);
    }
}
