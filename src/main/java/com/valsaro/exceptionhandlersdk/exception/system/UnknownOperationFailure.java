/*
 * ASDKException subtype with no added fields; both constructors and the setMessage override
 * forward to the base, so the code defaults to "4001".
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class UnknownOperationFailure extends ASDKException {


    public UnknownOperationFailure(String code , String message) {
        super(code, message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public UnknownOperationFailure(String message) {

        super(message);
    }
}
