/*
 * Wraps any Exception, or a plain message, as an ASDKException; the code keeps its inherited
 * default "4001".
 */
package com.valsaro.exceptionhandlersdk.exception;

public class SDKSystemException extends ASDKException {

    public SDKSystemException(Exception cause, String errMsg){
        super(cause,errMsg);
    }

    public SDKSystemException(Exception cause){
        // Supplies a generic message when the caller gives none.
        this(cause,"An error has occurred");
    }
    public SDKSystemException(String message){
        super(message);
    }
}
