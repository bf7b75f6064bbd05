/*
 * Reports the device's default locale as an informational result that always passes. The locale
 * string is inserted into a localized brief description and also stored in the Result payload.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import java.util.Locale;

public class DeviceLanguageTest extends AbstractTest {

	public DeviceLanguageTest(final Context context) {
		super(context, EmptyTestParameters.class);
	}

    @Override
    public TestResult runTestBody(TestParameters testParameters) {
		EmptyTestParameters params = (EmptyTestParameters)testParameters;
		// Locale.toString joins language and country with an underscore, for example "en_US", or
		// gives just "en" when no country is set.
		String defaultLanguage = Locale.getDefault().toString();
		String briefDescription = context.getString(StringResourceIds.language_test_brief_description, defaultLanguage);

		Result result = new Result(defaultLanguage);
		return new TestResult(TestStatus.SUCCESS, briefDescription, params, result);
	}

	public static class Result extends TestReportData {

		private static final long serialVersionUID = -1139142010940795662L;
        private final String defaultLanguage;

        /**
         * The constructor is private, so only runTestBody in this class creates Result instances.
         */
        private Result(final String defaultLanguage) {
			this.defaultLanguage = defaultLanguage;
		}
	}
}
