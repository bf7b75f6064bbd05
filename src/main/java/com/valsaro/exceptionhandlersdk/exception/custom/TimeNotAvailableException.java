package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

public class TimeNotAvailableException extends ASDKException {

    public TimeNotAvailableException(String message) {
        super(ExceptionCode.TIME_NOT_AVAILABLE.error_code, message);
    }
}
