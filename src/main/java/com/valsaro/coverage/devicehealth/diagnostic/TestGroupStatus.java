/*
 * Rates a group percentage into a status that carries a caption resource and a percentage to
 * display. getMax and getMin rank statuses by declaration order.
 */
package com.valsaro.coverage.devicehealth.diagnostic;

import app.resources.StringResourceIds;

public enum TestGroupStatus {
	UNKNOWN(StringResourceIds.group_status_unknown, 0, 0),
	POOR(StringResourceIds.group_status_poor, 0, 20),
	AVERAGE(StringResourceIds.group_status_average, 50, 50),
	GOOD(StringResourceIds.group_status_good, 80, 75),
	EXCELLENT(StringResourceIds.group_status_excellent, 100, 100);
	private final int captionResId;
	private final int percentThreshold;
	private final int percentsToShow;

	TestGroupStatus(int captionResId, int percentThreshold, int percentsToShow) {
		this.captionResId = captionResId;
		this.percentThreshold = percentThreshold;
		this.percentsToShow = percentsToShow;
	}

	/**
	 * Thresholds are strict lower bounds, and only exactly 100 counts as EXCELLENT. So 100 gives
	 * EXCELLENT, 85 and 120 give GOOD, 80 gives AVERAGE, 50 gives POOR, and -1 gives UNKNOWN.
	 */
	public static TestGroupStatus forPercent(int percent) {
		if (percent < 0) {
			return TestGroupStatus.UNKNOWN;
		} else if (percent == TestGroupStatus.EXCELLENT.getPercentThreshold()) {
			return TestGroupStatus.EXCELLENT;
		} else if (percent > TestGroupStatus.GOOD.getPercentThreshold()) {
			return TestGroupStatus.GOOD;
		} else if (percent > TestGroupStatus.AVERAGE.getPercentThreshold()) {
			return TestGroupStatus.AVERAGE;
		} else {
			return TestGroupStatus.POOR;
		}
	}

	public static TestGroupStatus getMax(TestGroupStatus first, TestGroupStatus second) {
		// Relies on the constants being declared from UNKNOWN to EXCELLENT, so reordering them
		// changes what this returns.
		return values()[Math.max(first.ordinal(), second.ordinal())];
	}

	public static TestGroupStatus getMin(TestGroupStatus first, TestGroupStatus second) {
		return values()[Math.min(first.ordinal(), second.ordinal())];
	}

	public int getCaptionResId() {
		return captionResId;
	}

	public int getPercentThreshold() {
		return percentThreshold;
	}

	public int getPercentToShow() {
		return percentsToShow;
	}
}
