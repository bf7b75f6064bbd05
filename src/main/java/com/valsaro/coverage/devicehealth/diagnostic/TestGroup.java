/*
 * Defines the battery and performance test groups, each with an id, a label resource and its test
 * set taken from TestGroups.
 */
package com.valsaro.coverage.devicehealth.diagnostic;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;

import java.util.EnumSet;
import java.util.Set;

public enum TestGroup {
	BATTERY("battery", StringResourceIds.battery_group_label, TestGroups.batteryTests),
	PERFORMANCE("performance", StringResourceIds.performance_group_label, TestGroups.performanceTests);

	private final String id;
	private final int labelResId;
	private final Set<DiagnosticTest> associatedDiagnosticTests;

	TestGroup(String id, int labelResId, Set<DiagnosticTest> associatedDiagnosticTests) {
		this.id = id;
		this.labelResId = labelResId;
		this.associatedDiagnosticTests = associatedDiagnosticTests;
	}

	public Set<DiagnosticTest> getAssociatedTests() {
		// Returns a fresh mutable copy, so callers cannot alter the shared set. copyOf needs the
		// set to be non-empty, because the source is an unmodifiable wrapper and not itself an
		// EnumSet.
		return EnumSet.copyOf(associatedDiagnosticTests);
	}

	public String getId() {
		return id;
	}

	public int getLabelResId() {
		return labelResId;
	}
}
