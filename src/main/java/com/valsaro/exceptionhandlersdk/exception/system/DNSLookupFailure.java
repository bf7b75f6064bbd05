/*
 * Catchable ASDKException subtype for its own failure kind; it adds nothing, and its constructors
 * and setMessage forward to the base unchanged.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class DNSLookupFailure extends ASDKException {


    public DNSLookupFailure(String code , String message) {
        super(code, message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public DNSLookupFailure(String message) {

        super(message);
    }
}
