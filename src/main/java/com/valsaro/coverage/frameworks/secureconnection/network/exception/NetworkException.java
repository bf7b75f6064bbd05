/*
 * Failure type for the network layer, built from a message and optionally its underlying cause.
 */
package com.valsaro.coverage.frameworks.secureconnection.network.exception;

import com.valsaro.coverage.exception.DiagnosticSdkException;

public class NetworkException extends DiagnosticSdkException {

	private static final long serialVersionUID = -6778375031458006946L;

	public NetworkException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public NetworkException(String msg) {
		super(msg);
	}

}
