/*
 * Base checked exception for the SDK that carries a string error code, its own message field and
 * an optional separately stored stack-trace array, plus getException, which renders code, message
 * and printed trace as one text block. The code stays "4001" unless the (code, message)
 * constructor or setCode replaces it; the other constructors also hand the message to Exception.
 */
package com.valsaro.exceptionhandlersdk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class ASDKException extends Exception {

    /**
     * Same value as TMO_UNKNOWN_ERROR in ExceptionCode.
     */
    private String code = "4001";

    private String message;

    private StackTraceElement[] stacktrace;



    public String getCode() {

        return code;
    }


    public String getException() {

        // The trace text comes from printing this exception itself, not from the stacktrace field.
        String tmpEx = "Error Code = " + this.getCode() + "\n"
                + "Error Description = " + this.message + "\n"
                + "Exception = " + this.getStacktrace(this);

        return tmpEx;
    }


    /**
     * Returns the field, so the (code, message) constructor still reports its message even though
     * it passes nothing to super.
     */
    @Override
    public String getMessage() {

        return message;
    }


    /**
     * Filled only through setStacktrace and independent of the trace Throwable records.
     */
    public StackTraceElement[] getStacktrace() {

        return stacktrace;

    }


    public void setCode(String code) {

        this.code = code;
    }


    public void setMessage(String message) {

        this.message = message;
    }


    public void setStacktrace(StackTraceElement[] stacktrace) {

        this.stacktrace = stacktrace;
    }


    public String getStacktrace(Throwable throwable) {

        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        String stacktrace = result.toString();

        return stacktrace;
    }

    public ASDKException(String code, String message) {
        super();
        this.code = code;
        this.message = message;

    }


    public ASDKException(Throwable cause, String message) {

        super(message, cause);
        this.message = message;
    }

    public ASDKException(String message) {

        super(message);
        this.message = message;
    }
}
