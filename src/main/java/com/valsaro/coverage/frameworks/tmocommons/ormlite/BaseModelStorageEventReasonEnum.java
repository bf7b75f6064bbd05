package com.valsaro.coverage.frameworks.tmocommons.ormlite;

/**
 * Reason attached to a model storage event; Default applies when none is given.
 */
public enum BaseModelStorageEventReasonEnum {
	/**
	 * Used if reason was not specified.
	 */
	Default,
	/**
	 * Used if Model was deleted during periodic storage cleanup.
	 */
	PeriodicCleanup,
	/**
	 * Used if Model was deleted after the storage limit was reached.
	 */
	LimitReached,
	/**
	 * Used if a stale Model was deleted during periodic storage cleanup.
	 */
	PeriodicCleanupStale
}
