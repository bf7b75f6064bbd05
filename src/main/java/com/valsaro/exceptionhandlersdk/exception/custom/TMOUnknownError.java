/*
 * ASDKException subtype that adds no state; its constructors and setMessage pass straight to the
 * base, so its code is supplied or stays "4001".
 */
package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class TMOUnknownError extends ASDKException {


    public TMOUnknownError(String code , String message) {
        super(code, message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public TMOUnknownError (String message) {

        super(message);
    }
}
