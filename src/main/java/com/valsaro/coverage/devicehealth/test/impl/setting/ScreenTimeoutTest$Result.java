/*
 * Report payload for a screen-timeout value, with a static formatter that turns the raw number
 * into text. -2 reads as automatic, Integer.MAX_VALUE and any other negative value as never, and
 * zero or a positive value is passed to the screen_timeout format string.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

public class ScreenTimeoutTest$Result extends AbstractTest.TestReportData {

	private static final long serialVersionUID = -7905622751516119120L;

	private final int screenTimeout;
	/**
	 * Filled once by the constructor. Being transient, it is null after deserialization, and
	 * getFormattedScreenTimeout can rebuild it from a Context.
	 */
	public transient String formattedScreenTimeout;

	public static String formatScreenTimeout(final Context context, final int timeout) {
		final boolean isNever = timeout == Integer.MAX_VALUE;
		final boolean isDynamic = timeout == -2;

		// -2 is tested first so that it does not fall into the negative-means-never branch. Its
		// early return makes the next if behave like an else-if.
		if(isDynamic) {
			return context.getString(StringResourceIds.screen_timeout_auto);
		} if (isNever || (!isDynamic && timeout < 0)) {
			return context.getString(StringResourceIds.screen_timeout_never);
		} else {
			// The raw value is passed to the format string unchanged, with no unit conversion
			// here.
			return context.getString(StringResourceIds.screen_timeout, timeout);
		}
	}

	public ScreenTimeoutTest$Result(final Context context, final int screenTimeout) {
		this.screenTimeout = screenTimeout;
		this.formattedScreenTimeout = getFormattedScreenTimeout(context);
	}

	public String getFormattedScreenTimeout(final Context context) {
		return formatScreenTimeout(context, screenTimeout);
	}

	public int getScreenTimeout() {
		return screenTimeout;
	}

}
