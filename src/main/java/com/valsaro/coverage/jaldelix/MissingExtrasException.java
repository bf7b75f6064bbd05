/*
 * Signals that an expected extra was absent; for extraName "LOCATION" the message reads "Missing
 * LOCATION extra".
 */
package com.valsaro.coverage.jaldelix;

import com.valsaro.coverage.exception.DiagnosticSdkException;

public class MissingExtrasException extends DiagnosticSdkException {

    private static final long serialVersionUID = 6565851660178557251L;

    public MissingExtrasException(String extraName) {
        super("Missing " + extraName + " extra");
    }
}
