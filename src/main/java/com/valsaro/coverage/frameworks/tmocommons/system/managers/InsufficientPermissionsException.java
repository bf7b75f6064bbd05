/*
 * Carries the names of missing permissions and builds a readable message that lists each one on
 * its own bulleted line.
 */
package com.valsaro.coverage.frameworks.tmocommons.system.managers;

import unnamed.StringBuilders;

public class InsufficientPermissionsException extends Exception {

	private final String[] permissions;

	public InsufficientPermissionsException(String... insufficientPermissions) {
		super(getExceptionMessage(insufficientPermissions));
		this.permissions = insufficientPermissions;
	}

	private static String getExceptionMessage(String[] insufficientPermissions) {
		final StringBuilder builder = StringBuilders.newBuilder("Missing following permissions:");

		// A null or zero-length array gets fixed placeholder text, so the message never stops at
		// the bare heading.
		if (insufficientPermissions == null || insufficientPermissions.length <= 0) {
			builder.append(" <permission list is empty>");
		} else {
			for (String uriPermission : insufficientPermissions) {
				builder.append("\n\t* ").append(uriPermission);
			}
		}
		return builder.toString();
	}

	/**
	 * Returns the array passed to the constructor, which may be null.
	 */
	public String[] getInsufficientPermissions() {
		return permissions;
	}
}
