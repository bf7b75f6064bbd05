package com.valsaro.coverage.devicehealth.test.exception;

/**
 * The parameters configured for a diagnostic test are missing or invalid.
 */
public class InvalidTestParametersException extends TestExecutionException {

    private static final long serialVersionUID = -2853507717400953716L;

    public InvalidTestParametersException(String message) {
        super(message);
    }
}
