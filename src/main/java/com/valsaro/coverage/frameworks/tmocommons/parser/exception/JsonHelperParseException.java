/*
 * Parse failure built on DiagnosticSdkException, carrying a message and optionally the underlying
 * cause; both constructors pass straight to the superclass constructor.
 */
package com.valsaro.coverage.frameworks.tmocommons.parser.exception;

import com.valsaro.coverage.exception.DiagnosticSdkException;

/**
 * Exception thrown after parsing exception in helper utility
 */
public class JsonHelperParseException extends DiagnosticSdkException {

	private static final long serialVersionUID = 1765101049073727601L;

	public JsonHelperParseException(String message) {
		super(message);
	}

	public JsonHelperParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
