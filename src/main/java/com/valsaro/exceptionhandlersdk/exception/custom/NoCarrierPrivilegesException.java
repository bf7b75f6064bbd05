package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * The app lacks the carrier privileges or permissions a SIM operation needs.
 */
public class NoCarrierPrivilegesException extends ASDKException {

    public NoCarrierPrivilegesException(String code, String message) {
        super(code, message);
    }
}
