/*
 * Defines fixed sets of diagnostic tests and maps the quick and extended group kinds to their
 * sets. A test can sit in several sets, and getGroupsForTest reports every group that contains it.
 * isQuickTest checks membership in any of the four mapped sets. The battery and performance sets
 * feed TestGroup rather than groupTestsMap.
 */
package com.valsaro.coverage.devicehealth.diagnostic;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TestGroups {
	/**
	 * Fetched from the app component each time a TestGroups is constructed, so that component must
	 * be initialized first.
	 */
	public OptInStatus optInStatus = ((AppComponent) AppComponentHolder.instance.component).optInStatusProvider.get();
	/**
	 * Every set is an unmodifiable view over an EnumSet, so callers that need to edit one must
	 * copy it first.
	 */
	public final static Set<DiagnosticTest> batteryTests = Collections.unmodifiableSet(EnumSet.of(DiagnosticTest.WIFI,
			DiagnosticTest.WIFI_CALLING, DiagnosticTest.BLUETOOTH, DiagnosticTest.DATA_ROAMING,
			DiagnosticTest.NETWORK_TYPE, DiagnosticTest.GPS, DiagnosticTest.ACCOUNT_SYNC, DiagnosticTest.APPS_RUNNING,
			DiagnosticTest.APPS_INFO, DiagnosticTest.CPU, DiagnosticTest.RAM, DiagnosticTest.UPTIME,
			DiagnosticTest.BATTERY_TEMPERATURE, DiagnosticTest.BATTERY_LEVEL,
			DiagnosticTest.OS_ROOTED,
			DiagnosticTest.AIRPLANE_MODE));

	/**
	 * Shares many tests with batteryTests. The overlap is allowed because each TestGroup keeps its
	 * own set.
	 */
	public final static Set<DiagnosticTest> performanceTests =Collections.unmodifiableSet(
			EnumSet.of(
					DiagnosticTest.APN_SETTINGS,
					DiagnosticTest.DATA_ROAMING,
					DiagnosticTest.NETWORK_TYPE,
					DiagnosticTest.ACCOUNT_SYNC,
					DiagnosticTest.SPACE,
					DiagnosticTest.APPS_RUNNING,
					DiagnosticTest.APPS_INFO,
					DiagnosticTest.CPU,
					DiagnosticTest.RAM,
					DiagnosticTest.UPTIME,
					DiagnosticTest.OS_VERSION,
					DiagnosticTest.OS_ROOTED,
					DiagnosticTest.CALL_LOG,
					DiagnosticTest.TEXT_MESSAGES,
					DiagnosticTest.MOBILE_DATA,
					DiagnosticTest.AIRPLANE_MODE,
					DiagnosticTest.UNKNOWN_SOURCES,
					DiagnosticTest.ACCESSIBILITY_DTMF_TONE,
					DiagnosticTest.ACCESSIBILITY_LOCK_PATTERN,
					DiagnosticTest.ACCESSIBILITY_RINGER_MODE,
					DiagnosticTest.DEVICE_VOLTE
			));

	public final static Set<DiagnosticTest> coverageTests = Collections.unmodifiableSet(
			EnumSet.of(
					DiagnosticTest.APN_SETTINGS,
					DiagnosticTest.MOBILE_DATA,
					DiagnosticTest.AIRPLANE_MODE,
					DiagnosticTest.WIFI_CALLING,
					DiagnosticTest.NETWORK_TYPE,
					DiagnosticTest.COVERAGE_MESSAGING_SUCCESS_RATE_TEST,
					DiagnosticTest.COVERAGE_CALL_SUCCESS_RATE_TEST,
					DiagnosticTest.DATA_ROAMING,
					DiagnosticTest.DEVICE_VOLTE
			));

	public final static Set<DiagnosticTest> quickBatteryTests = Collections.unmodifiableSet(EnumSet.of(
			DiagnosticTest.BLUETOOTH,
			DiagnosticTest.BATTERY_LEVEL
	));

	public final static Set<DiagnosticTest> quickPerformanceTests = Collections.unmodifiableSet(EnumSet.of(
			DiagnosticTest.UPTIME,
			DiagnosticTest.OS_VERSION,
			DiagnosticTest.TEXT_MESSAGES,
			DiagnosticTest.MEDIA_MESSAGES,
			DiagnosticTest.DEVICE_SETTINGS));

	public final static Set<DiagnosticTest> extendedTests = Collections.unmodifiableSet(
			EnumSet.of(
					DiagnosticTest.OS_VERSION,
					DiagnosticTest.OS_ROOTED,
					DiagnosticTest.DEVICE_SETTINGS,
					DiagnosticTest.ACCESSIBILITY_LOCK_PATTERN,
					DiagnosticTest.ACCESSIBILITY_RINGER_MODE,
					DiagnosticTest.APPS_RUNNING,
					DiagnosticTest.RAM,
					DiagnosticTest.BATTERY_TEMPERATURE,
					DiagnosticTest.WIFI,
					DiagnosticTest.GPS,
					DiagnosticTest.CALL_LOG,
					DiagnosticTest.DEVICE_CONTACTS,
					DiagnosticTest.UNKNOWN_SOURCES,
					DiagnosticTest.ACCOUNT_SYNC,
					DiagnosticTest.DEVICE_TETHERING_TEST,
					DiagnosticTest.CLIENT_CAPABILITIES,
					DiagnosticTest.DEVICE_NETWORK_MODE,
					DiagnosticTest.DEVICE_LANGUAGE_TEST,
					DiagnosticTest.CPU,
					DiagnosticTest.ACCESSIBILITY_DTMF_TONE,
					DiagnosticTest.MULTIPLE_USERS,
					DiagnosticTest.SPACE,
					DiagnosticTest.APPS_INFO,
					DiagnosticTest.APPS_SIZE,
					DiagnosticTest.APPS_UNUSED,
					DiagnosticTest.APPS_CRASHED,
					DiagnosticTest.APPS_DATAUSAGE,
					DiagnosticTest.NFC
			));


	/**
	 * These are the keys of groupTestsMap, and each of the four constants has an entry there.
	 */
	public enum TestGroupEnum {
		QUICK_COVERAGE_TESTS,
		QUICK_BATTERY_TESTS,
		QUICK_PERFORMANCE_TESTS,
		EXTENDED_TESTS
	}

	public static final Map<TestGroupEnum, Boolean> enabledGroups = new HashMap<>();

	/**
	 * Static fields initialize in textual order, so the sets must stay declared above this map or
	 * it would store nulls. The serialVersionUID is present because this is an anonymous HashMap
	 * subclass with an initializer block.
	 */
	public static Map<TestGroupEnum, Set<DiagnosticTest>> groupTestsMap = new HashMap<TestGroupEnum, Set<DiagnosticTest>>() {
		private static final long serialVersionUID = 2655730791578718573L;

		{
			put(TestGroupEnum.EXTENDED_TESTS, extendedTests);
			put(TestGroupEnum.QUICK_BATTERY_TESTS, quickBatteryTests);
			put(TestGroupEnum.QUICK_COVERAGE_TESTS, coverageTests);
			put(TestGroupEnum.QUICK_PERFORMANCE_TESTS, quickPerformanceTests);
		}
	};

	/**
	 * Scans every mapped group. For example, OS_VERSION yields QUICK_PERFORMANCE_TESTS and
	 * EXTENDED_TESTS, NETWORK_TYPE yields only QUICK_COVERAGE_TESTS, and a test in no set yields
	 * an empty set. The iteration order of the result is not defined.
	 */
	public static Set<TestGroupEnum> getGroupsForTest(DiagnosticTest test) {
		Set<TestGroupEnum> groups = new HashSet<>();
		for (TestGroupEnum tge : groupTestsMap.keySet()) {
			if (groupTestsMap.get(tge).contains(test)) {
				groups.add(tge);
			}
		}
		return groups;
	}


	/**
	 * Returns true for membership in any of the four sets mapped in groupTestsMap, extended tests
	 * included. While that map is unchanged, this matches getGroupsForTest returning a non-empty
	 * set.
	 */
	public static boolean isQuickTest(DiagnosticTest test) {
		return coverageTests.contains(test) || quickBatteryTests.contains(test) || quickPerformanceTests.contains(test) || extendedTests.contains(test);
	}

}
