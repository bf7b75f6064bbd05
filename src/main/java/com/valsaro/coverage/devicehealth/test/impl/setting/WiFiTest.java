/*
 * Runs a Wi-Fi check that compares the device's actual enabled and connected state with the
 * expected state in WiFiTestParameters. Both test entry points read the state through
 * ErrorReporter.getWifiState with connectTimeout, choose a message from the same three-way rule
 * and set SUCCESS only when both flags match. executeTest also collects the connected SSID and a
 * scan list and returns them in Result. runTestBody skips scanning and returns only the two flags
 * in SimpleResult.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.net.wifi.ScanResult;

import app.resources.StringResourceIds;

import wireless.WifiState;

import helpers.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.common.system.setting.WifiSettings;

import java.util.ArrayList;
import java.util.List;

import logging.Logger2;

public class WiFiTest extends AbstractTest {

	/**
	 * Passed to ErrorReporter.getScanResults, which is used only by executeTest; both fields are
	 * public, so callers can change them before a run.
	 */
	public long scanTimeout = 10000L;
	/**
	 * Passed to ErrorReporter.getWifiState by both executeTest and runTestBody.
	 */
	public long connectTimeout = 10000L;

	@Override
	public TestResult executeTest(TestParameters params) {
		WiFiTestParameters parameters = (WiFiTestParameters) params;
		// Reads the enabled flag, connected flag and SSID from a single snapshot, so all three
		// describe the same moment.
		WifiState wifiState = ErrorReporter.getWifiState(context, connectTimeout);
		boolean isEnabled = wifiState.enabled;
		boolean isConnected = wifiState.isConnected();
		String ssid = wifiState.ssid;
		// An SSID is reported only while connected; otherwise it becomes an empty string, never
		// null.
		if (ssid != null && isConnected) {
			// Strips one pair of surrounding quotes, so "\"Home\"" becomes Home; an unquoted SSID
			// is kept as it is.
			if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		} else {
			ssid = "";
		}
		List<ScanResult> availableSSIDresults = ErrorReporter.getScanResults(
				context, scanTimeout);
		List<WifiSettings.ScanResultWithBssid> scanResults = new ArrayList<WifiSettings.ScanResultWithBssid>();
		// A null scan result is only logged, and the result then carries an empty list rather than
		// null.
		if (availableSSIDresults != null) {
			Logger2.logger.log("There are: " + availableSSIDresults.size()
					+ " available SSIDs", new Object[0]);
			for (int i = 0; i < availableSSIDresults.size(); i++) {
				ScanResult scanResult = availableSSIDresults.get(i);
				// Keeps only the SSID and BSSID of each scan entry for the report.
				scanResults.add(new WifiSettings.ScanResultWithBssid(
						scanResult.SSID, scanResult.BSSID));
				Logger2.logger.log("Available SSID: " + scanResult.toString(),
						new Object[0]);
			}
		} else {
			Logger2.logger.log("There is no available SSIDs", new Object[0]);
		}
		// Enabled and connected gives wifi_enabled, enabled but not connected gives
		// wifi_not_connected, and disabled gives wifi_disabled whatever the connection flag is.
		int messageDescription = isEnabled ?
				isConnected ?
						StringResourceIds.wifi_enabled
						: StringResourceIds.wifi_not_connected
				: StringResourceIds.wifi_disabled;

		// Both flags must match the expectation; for example, expecting enabled=true and
		// connected=false while the device is connected gives FAILURE.
		TestStatus status = isEnabled == parameters.isEnable()
				&& isConnected == parameters.isConnected() ?
				TestStatus.SUCCESS
				: TestStatus.FAILURE;

		TestReportData result = new Result(isEnabled, isConnected, ssid,
				scanResults);

		return new TestResult(status, context.getString(messageDescription),
				parameters, result);

	}

	@Override
	public TestResult runTestBody(TestParameters params) {
		WiFiTestParameters parameters = (WiFiTestParameters) params;
		final WifiState wifiState = ErrorReporter.getWifiState(context, connectTimeout);
		boolean isEnabled = wifiState.enabled;
		boolean isConnected = wifiState.isConnected();
		int messageDescription = isEnabled ?
				isConnected ?
						StringResourceIds.wifi_enabled
						: StringResourceIds.wifi_not_connected
				: StringResourceIds.wifi_disabled;
		TestStatus status =
				isEnabled == parameters.isEnable() && isConnected == parameters.isConnected() ?
						TestStatus.SUCCESS
						: TestStatus.FAILURE;
		return new TestResult(status, context.getString(messageDescription),
				parameters, new SimpleResult(isEnabled, isConnected));
	}

	public WiFiTest(Context c) {
		super(c, WiFiTestParameters.class);
	}

	/**
	 * Report data from executeTest; the available-network list is stored but has no getter here.
	 */
	public static class Result extends AbstractTest.TestReportData {
		private static final long serialVersionUID = -5830984070223994269L;
		private final boolean enabled;
		private final boolean connected;
		private final String connectedSSID;
		private final List<WifiSettings.ScanResultWithBssid> availableSSID;

		private Result(boolean enabled, boolean connected, String ssid,
				List<WifiSettings.ScanResultWithBssid> available) {
			this.enabled = enabled;
			this.connected = connected;
			this.connectedSSID = ssid;
			this.availableSSID = available;
		}

		public String getConnectedToSsid() {
			return connectedSSID;
		}

		public boolean isConnected() {
			return connected;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	/**
	 * Report data from runTestBody, holding only the two state flags.
	 */
	public static class SimpleResult extends AbstractTest.TestReportData {
		private static final long serialVersionUID = -5830984070223994269L;
		private final boolean enabled;
		private final boolean connected;

		private SimpleResult(boolean enabled, boolean connected) {
			this.enabled = enabled;
			this.connected = connected;
		}

		public boolean isConnected() {
			return connected;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}
}
