/*
 * Checked exception carrying only a detail message, passed straight to Exception.
 */
package com.valsaro.coverage.frameworks.tmocommons.network.downloader.exception;

public class ApkAvailabilityException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApkAvailabilityException(String detailMessage) {
		super(detailMessage);
	}

}
