package com.valsaro.coverage.exception;

/**
 * Base of the checked exceptions that the diagnostic SDK throws.
 */
public class DiagnosticSdkException extends Exception {
    public DiagnosticSdkException() {
    }

    public DiagnosticSdkException(String message) {
        super(message);
    }

    public DiagnosticSdkException(String message, Throwable cause) {
        super(message, cause);
    }

    public DiagnosticSdkException(Throwable cause) {
        super(cause);
    }
}
