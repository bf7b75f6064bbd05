/*
 * Wraps an IOException as an ASDKException, using "An error has occurred" when no message is
 * given; the code stays "4001".
 */
package com.valsaro.exceptionhandlersdk.exception.io;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.io.IOException;

public class SDKIOException extends ASDKException {

    public SDKIOException (IOException cause, String errMsg) {

        super(cause, errMsg);
    }

    public SDKIOException (IOException cause) {

        this(cause, "An error has occurred");
    }


}
