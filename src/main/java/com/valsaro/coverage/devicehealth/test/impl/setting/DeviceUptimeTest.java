/*
 * Checks how long the device has been running since boot against a configured ceiling.
 * validateParameters rejects a non-positive maxUptime. runTestBody then reads elapsed realtime in
 * whole seconds, wraps it in a Result and passes only when the uptime is strictly below maxUptime.
 * The Result also renders the uptime as localized days, hours and minutes, and that text becomes
 * the result message.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.format.DateUtils;

import app.resources.StringResourceIds;
import app.resources.TestStringIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;

public class DeviceUptimeTest extends AbstractTest {

	public DeviceUptimeTest(final Context context) {
		super(context, DeviceUptimeParameters.class);
	}

	@Override
	public void validateParameters(final TestParameters deviceUptimeParameters)
		throws InvalidTestParametersException {

		final DeviceUptimeParameters parameters = (DeviceUptimeParameters) deviceUptimeParameters;
		super.validateParameters(parameters);

		// maxUptime is in seconds, matching the uptime computed in runTestBody. Zero or negative
		// values raise InvalidTestParametersException before the test body runs.
		checkArgument(parameters.maxUptime > 0, "Invalid value for max uptime: %d", parameters.maxUptime);
	}

	@Override
	public TestResult runTestBody(final TestParameters deviceUptimeParameters) {

		final DeviceUptimeParameters deviceUptimeParams = (DeviceUptimeParameters) deviceUptimeParameters;

		// Get uptime, express in seconds
		final long uptime = SystemClock.elapsedRealtime() / 1000;
		final Result result = new Result(context, uptime);

		final TestStatus status;
		// The comparison is strict, so uptime equal to the limit fails. For example, maxUptime
		// 86400 with 86400 s of uptime gives FAILURE.
		if (result.uptime < deviceUptimeParams.maxUptime) {
			status = TestStatus.SUCCESS;
		} else {
			status = TestStatus.FAILURE;
		}

		return new TestResult(
			status,
			result.getFormattedUptime(context),
			deviceUptimeParams,
			result);
	}

	public static class Result extends TestReportData {

		private static final long serialVersionUID = -6766274197951217502L;

		/**
		 * This field is transient, so serialization drops the text and keeps only uptime. It is
		 * filled once, in the constructor.
		 */
		public transient String formattedUptime;

		/**
		 * The uptime, expressed in seconds.
		 */
		private final long uptime;

		public Result(final Context context, final long uptime) {
			this.uptime = uptime;
			this.formattedUptime = getFormattedUptime(context);
		}

		/**
		 * Splits the seconds into whole days, remaining hours and remaining minutes, discarding
		 * leftover seconds. For example, 93784 s becomes 1 day, 2 hours and 3 minutes. Each part
		 * goes through a plural resource so the count gets the correct quantity form.
		 */
		public String getFormattedUptime(final Context context) {
			final long uptimeMillis = uptime * 1000;
			final int days = (int) (uptimeMillis / (DateUtils.DAY_IN_MILLIS));
			final int hours = (int) ((uptimeMillis % (DateUtils.DAY_IN_MILLIS)) / (DateUtils.HOUR_IN_MILLIS));
			final int minutes = (int) ((uptimeMillis % (DateUtils.HOUR_IN_MILLIS)) / DateUtils.MINUTE_IN_MILLIS);

			final Resources resources = context.getResources();
			final String formattedDays = resources
				.getQuantityString(TestStringIds.day, days, days);
			final String formattedHours = resources
				.getQuantityString(TestStringIds.hour, hours, hours);
			final String formattedMinutes = resources
				.getQuantityString(TestStringIds.minute, minutes, minutes);

			return resources.getString(StringResourceIds.time_since_boot, formattedDays,
				formattedHours, formattedMinutes);
		}
	}
}
