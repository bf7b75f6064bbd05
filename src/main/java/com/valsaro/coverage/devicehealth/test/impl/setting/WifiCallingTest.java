/*
 * Runs a Wi-Fi calling check by passing WiFiCallingData.TEST through the IMS chain built by a
 * ReportTask, then converts the chain's WifiCallingResult into a TestResult. The ReportTask comes
 * from the app-wide AppComponent when the test is constructed. If the chain returns null, a
 * FAILURE result is built whose message names the package this manufacturer is expected to have.
 * The chain's own status is mapped onto TestStatus, and the state, reason and preference are
 * copied into Result.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.os.Build;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.core.ReportTask;
import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WfcCheckStatus;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

public class WifiCallingTest extends AbstractTest{
	public ReportTask wfcService;

	public WifiCallingTest(Context c) {
		super(c, EmptyTestParameters.class);
		// Requires AppComponentHolder.instance.component to be set up before any WifiCallingTest
		// is created; the cast assumes it is an AppComponent.
		AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
		wfcService = appComponent.createStackHolder();
	}

	@Override
	public TestResult runTestBody(TestParameters params) {
		EmptyTestParameters parameters = (EmptyTestParameters) params;
		// A fresh chain is built on every run, and its output is cast to WifiCallingResult.
		WifiCallingResult wifiCallingResult = (WifiCallingResult) wfcService.buildImsChain()
				.handleData(WiFiCallingData.TEST);
		if (wifiCallingResult == null) {
			// No result from the chain: report the Wi-Fi calling package that is expected on this device
			String wfcPkgName = (Build.MANUFACTURER.toLowerCase().contains("samsung")) ? "com.samsung.tmowfc.wfcpref"
					: "com.movial.wificall";
			wifiCallingResult = new WifiCallingResult(WfcCheckStatus.FAILURE,
					WifiCallingResult.WifiCallingState.NULL, "",
					context.getString(StringResourceIds.no_wifi_calling_package, wfcPkgName));
		}

		// The state enum name is lowercased for both the message and Result, so NULL becomes
		// "null".
		String state = wifiCallingResult.wifiCallingState.name().toLowerCase();
		String reason = wifiCallingResult.reason;
		// FAILURE is the fallback for any chain status the switch does not list.
		TestStatus status = TestStatus.FAILURE;
		// Fills wfc_state_description with the state and the reason; trim removes edges left blank
		// when the reason is empty.
		String message = String.format(context.getString(StringResourceIds.wfc_state_description),
				state, reason).trim();

		switch (wifiCallingResult.testStatus) {
			case SUCCESS:
				status = TestStatus.SUCCESS;
				break;
			case FIXED:
				status = TestStatus.FIXED;
				break;
			// A feature the chain reports as unsupported counts as NO_RESULT, not as a failure.
			case NOT_SUPPORTED:
				status = TestStatus.NO_RESULT;
				break;
			case FAILURE:
				status = TestStatus.FAILURE;
				break;
		    case WARNING:
		    	status = TestStatus.WARNING;
		    	break;
		    default:
		    	break;
		}
		return new TestResult(status, message, parameters, new Result(wifiCallingResult));
	}

	/**
	 * Serializable report holding the state, reason and preference as strings; unlike the other
	 * results, its setters let a caller change them after the run.
	 */
	public static class Result extends AbstractTest.TestReportData {

		private static final long serialVersionUID = 5353261379903157007L;
		private String state;
		private String reason;
		private String preference;

		/**
		 * Lowercases the state name exactly as runTestBody does, so the message and the report
		 * agree.
		 */
		public Result(WifiCallingResult result) {
			this(result.wifiCallingState.name().toLowerCase(), result.reason, result.preference);
		}

		private Result(final String state, final String reason, final String preference) {
			this.state = state;
			this.reason = reason;
			this.preference = preference;
		}

		/**
		 * Get preference string in this test Result
		 * @return preference.
		 */
		public String getPreference() {
			return preference;
		}

		/**
		 * get reason string in this test Result
		 * @return reason.
		 */
		public String getReason(){
			return reason;
		}

		/**
		 * get test state in this test result
		 * @return state;
		 */
		public String getState() {
			return state;
		}

		public void setPreference(final String preference) {
			this.preference = preference;
		}

		public void setReason(final String reason){
			this.reason = reason;
		}
		public void setState(final String state) {
			this.state = state;
		}

	}
}
