package com.valsaro.coverage.devicehealth.test.exception;

/**
 * A diagnostic test could not produce a result.
 */
public class TestExecutionException extends Exception {

    private static final long serialVersionUID = 3326150741218346543L;

    public TestExecutionException(String message) {
        super(message);
    }

    public TestExecutionException(Throwable cause) {
        super(cause);
    }

    public TestExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
