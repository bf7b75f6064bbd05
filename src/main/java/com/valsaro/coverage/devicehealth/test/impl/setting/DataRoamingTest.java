/*
 * Reads the global "data_roaming" setting and turns it into a test outcome. Roaming switched on
 * gives FAILURE and switched off gives SUCCESS, with a matching localized message and a Result
 * that carries the flag. If the setting is missing, the no-default getInt overload throws, and the
 * error is rethrown as TestExecutionException.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.provider.Settings;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

import device.util.AppFlags;

public class DataRoamingTest extends AbstractTest {

	/**
	 * Report payload holding only whether roaming was found enabled. The field is public and also
	 * has a getter.
	 */
	public static class Result extends TestReportData {
		private static final long serialVersionUID = -7873177725702447563L;
		public final boolean enabled;

		public Result(final boolean enabled) {
			this.enabled = enabled;
		}

		public boolean isEnabled() {
			return enabled;
		}

	}

	public DataRoamingTest(final Context context) {
		super(context, EmptyTestParameters.class);
	}

    @Override
    public TestResult runTestBody(TestParameters testParameters) throws TestExecutionException {
		final EmptyTestParameters params = (EmptyTestParameters)testParameters;
		try {
			Boolean cachedFlag = AppFlags.cachedFlag;
			int roamingStatus = Settings.Global.getInt(context.getContentResolver(), "data_roaming");
			// Only the exact value 1 counts as enabled, so 0 or any other stored number (for
			// example 2) reports disabled and SUCCESS.
			boolean enabled = roamingStatus == 1;
			return new TestResult(
					enabled ? TestStatus.FAILURE : TestStatus.SUCCESS,
                    context.getString(enabled ? StringResourceIds.roaming_enabled : StringResourceIds.roaming_disabled),
                    params,
					new Result(enabled));
		} catch (Settings.SettingNotFoundException e) {
			// The checked SettingNotFoundException is wrapped, so callers only need to handle
			// TestExecutionException.
			throw new TestExecutionException(e);
		}
	}
}
