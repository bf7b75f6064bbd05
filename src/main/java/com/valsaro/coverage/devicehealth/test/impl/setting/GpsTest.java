/*
 * Reports whether the GPS location provider is switched on. runTestBody queries LocationManager
 * once and maps the flag to a message and a status. Enabled GPS yields FAILURE with the enabled
 * message, disabled GPS yields SUCCESS with the disabled message, and the raw flag is stored in
 * Result.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.location.LocationManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

public class GpsTest extends AbstractTest {

    public GpsTest(final Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(final TestParameters parameters) {

		final EmptyTestParameters gpsTestParameters = (EmptyTestParameters)parameters;

		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		final boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// The defaults describe the disabled case; both are replaced only when the provider
		// reports enabled.
		int message = StringResourceIds.gps_disabled;
		TestStatus status = TestStatus.SUCCESS;
		if(enabled) {
			message = StringResourceIds.gps_enabled;
			status = TestStatus.FAILURE;
		}

		final String detailedDescription = context.getString(message);

		return new TestResult(status, detailedDescription, gpsTestParameters, new Result(enabled));
    }

	public static class Result extends TestReportData {

        private static final long serialVersionUID = -9163749956459818517L;

        /**
         * Public and final, and also exposed through isEnabled.
         */
        public final boolean enabled;

		public Result(final boolean isEnabled) {
			enabled = isEnabled;
		}


		public boolean isEnabled() {
			return enabled;
		}
	}
}
