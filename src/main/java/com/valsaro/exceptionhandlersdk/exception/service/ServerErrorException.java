/*
 * Separate ASDKException subtype with no state of its own; its constructors and setMessage pass
 * through, leaving the code at "4001" unless given.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ServerErrorException extends ASDKException {


    public ServerErrorException(String code , String message) {
        super(code, message);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message);
    }

    public ServerErrorException(String message) {

        super(message);
    }
}
