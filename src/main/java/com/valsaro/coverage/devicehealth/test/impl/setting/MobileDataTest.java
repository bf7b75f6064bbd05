/*
 * Reports whether mobile data is switched on. runTestBody first requires the telephony feature and
 * throws TestExecutionException when it is missing. It then reads the mobile-data flag from
 * AppFlags: enabled gives SUCCESS and disabled gives FAILURE, each with the matching message, and
 * the flag is stored in Result.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.content.pm.PackageManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

import device.util.AppFlags;

public class MobileDataTest extends AbstractTest {

    public MobileDataTest(final Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(final TestParameters parameters)
            throws TestExecutionException {

		final EmptyTestParameters mobileDataTestParameters = (EmptyTestParameters) parameters;
		// A device without telephony gets an exception instead of a FAILURE result, so the caller
		// sees the test as not executable rather than failed.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			throw new TestExecutionException("mobile data is not supported on this device");
		}

		final String message;
		final TestStatus status;
		final boolean mobileDataEnabled = AppFlags.isMobileDataEnabled(context);
		if (mobileDataEnabled) {
			message = context.getString(mobileDataEnabled? StringResourceIds.mobile_data_enabled : StringResourceIds.mobile_data_disabled);
			status = TestStatus.SUCCESS;
		} else {
			message = context.getString(mobileDataEnabled? StringResourceIds.mobile_data_enabled : StringResourceIds.mobile_data_disabled);
			status = TestStatus.FAILURE;
		}

		return new TestResult(status, message, mobileDataTestParameters, new Result(mobileDataEnabled));
    }

	/**
	 * Report payload holding the mobile-data flag. Its constructor is private, so only this test
	 * can create instances.
	 */
	public static class Result extends TestReportData{
		 
		private static final long serialVersionUID = 5585014328763076480L;
		private final boolean mobileDataEnabled;
		
		private Result(final boolean mobileDataEnabled) {
			this.mobileDataEnabled = mobileDataEnabled;
		}
		public boolean isMobileDataEnabled() {
			return mobileDataEnabled;
		}
	}
}
