package com.valsaro.coverage.frameworks.tmocommons.service;

/**
 * Thrown to indicate that an unsupported action was invoked.
 */
public class UnknownActionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is "Unknown action: " followed by the code, so a null code yields "Unknown
	 * action: null".
	 */
	public UnknownActionException(String actionCode) {
		super("Unknown action: " + actionCode);
	}
}
