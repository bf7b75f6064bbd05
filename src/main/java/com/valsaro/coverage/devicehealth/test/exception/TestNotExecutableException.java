/*
 * Signals that a diagnostic test cannot run on this device, with the test's string form in the
 * message; a null test throws NullPointerException instead.
 */
package com.valsaro.coverage.devicehealth.test.exception;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.Objects;

public class TestNotExecutableException extends TestExecutionException {

    private static final long serialVersionUID = -6527735387607186467L;

    public TestNotExecutableException(DiagnosticTest test) {
        super("Diagnostic test " + Objects.requireNonNull(test) + " not executable on device");
    }
}
