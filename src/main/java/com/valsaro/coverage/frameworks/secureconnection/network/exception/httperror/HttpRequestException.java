/*
 * Network exception for a failed HTTP request; its single constructor needs both a message and a
 * cause.
 */
package com.valsaro.coverage.frameworks.secureconnection.network.exception.httperror;

import com.valsaro.coverage.frameworks.secureconnection.network.exception.NetworkException;

public class HttpRequestException extends NetworkException {

	private static final long serialVersionUID = 4753525435608280777L;

	public HttpRequestException(String msg, Throwable cause) {
		super(msg, cause);		
	}
}
