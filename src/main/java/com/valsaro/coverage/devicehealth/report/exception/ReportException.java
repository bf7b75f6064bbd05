package com.valsaro.coverage.devicehealth.report.exception;

import com.valsaro.coverage.exception.DiagnosticSdkException;

/**
 * A diagnostics report could not be built or written.
 */
public class ReportException extends DiagnosticSdkException {
    public ReportException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportException(Throwable cause) {
        super(cause);
    }
}
