/*
 * Works out the VoLTE status in two steps. A reflected read of a system property decides whether
 * LTE voice is supported; only then is Preconditions.getVoiceCallType read, mapping 0 to enabled,
 * 1 to disabled and anything else to unknown. Devices without support report unknown without
 * reading the call type. The test always succeeds; the status appears in the message and, as its
 * lowercase text, in the Result.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.text.TextUtils;

import app.reflect.ReflectionUtils;
import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import util.Preconditions;

import logging.Logger2;

public class VoiceOverLteTest extends AbstractTest {

	public VoiceOverLteTest(Context context) {
		super(context, EmptyTestParameters.class);
	}

	@Override
	public TestResult runTestBody(TestParameters params) {
		final EmptyTestParameters emptyParams = (EmptyTestParameters) params;
		final Logger2.Delegate logger = Logger2.instance;

		logger.debug("Checking ril.ims.ltevoicesupport flag...");
		final boolean lteVoiceSupported = isLteVoiceSupported(logger);
		logger.debug("LTE voice support: " + lteVoiceSupported);

		TestResult res;
		// When LTE voice is unsupported the call-type value is never read.
		if (!lteVoiceSupported) {
			logger.debug("VoLTE status: " + VolteStatus.UNKNOWN.toString());
			res = buildResult(VolteStatus.UNKNOWN, emptyParams);
		} else {
			logger.debug("Checking voicecall_type flag...");
			final int voiceCallType = Preconditions.getVoiceCallType(context);
			logger.debug("VoLTE value: " + String.valueOf(voiceCallType));
			final VolteStatus volteStatus;
			// Only 0 and 1 have a meaning; any other value, negatives included, maps to UNKNOWN.
			switch (voiceCallType) {
			case 0:
				volteStatus = VolteStatus.ENABLED;
				break;
			case 1:
				volteStatus = VolteStatus.DISABLED;
				break;
			default:
				volteStatus = VolteStatus.UNKNOWN;
				break;
			}
			logger.debug("VoLTE status: " + volteStatus.toString());
			res = buildResult(volteStatus, emptyParams);
		}
		return res;
	}
	
	// Reads the system property through reflection; any failure counts as unsupported
	private boolean isLteVoiceSupported(Logger2.Delegate logger) {
		boolean lteVoiceSupported = false;
		try {
			// SystemProperties is a hidden platform class, so it is looked up by name and its
			// get(String) is found and invoked through ReflectionUtils.
			final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			final String value = (String) ReflectionUtils.invokeMethod(
					ReflectionUtils.findMethod(systemProperties, "get", String.class), systemProperties,
					"ril.ims.ltevoicesupport");
			logger.debug("LTE voice support value:  %s", value);
			// Only a value that parses to exactly 1 counts. A non-numeric value throws
			// NumberFormatException, which is caught below.
			lteVoiceSupported = value != null && !TextUtils.isEmpty(value) && Integer.parseInt(value) == 1;
		} catch (Exception ignore) {
			lteVoiceSupported = false;
		}
		return lteVoiceSupported;
	}

	public final TestResult buildResult(VolteStatus volteStatus, EmptyTestParameters params) {
		// UNKNOWN uses the status-description string and the other two use the result-description
		// string. Both are formatted with the lowercase status text.
		final String message = VolteStatus.UNKNOWN == volteStatus ?
				context.getString(StringResourceIds.voice_over_lte_test_result_status_description, volteStatus.toString()) :
				context.getString(StringResourceIds.voice_over_lte_test_result_description, volteStatus.toString());
		return new TestResult(TestStatus.SUCCESS, message, params, new Result(volteStatus));
	}
	
	public static class Result extends TestReportData {
		private static final long serialVersionUID = -3044645637154985228L;
		/**
		 * Stored as the toString text, so the report carries "enabled", "disabled" or "unknown"
		 * rather than the enum.
		 */
		public final String volteStatus;

		public Result(final VolteStatus volteStatus) {
			this.volteStatus = volteStatus.toString();
		}
	}

	public enum VolteStatus {
		ENABLED("enabled"), 
		DISABLED("disabled"), 
		UNKNOWN("unknown");

		/**
		 * toString returns this lowercase name, while the enum's name() still returns the
		 * uppercase constant.
		 */
		private String name;
		
		private VolteStatus(String name) {
			this.name = name;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
}
