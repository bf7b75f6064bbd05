/*
 * Reads the system setting that controls DTMF tones while dialing and reports it as a
 * warning-level result. The result carries a localized enabled or disabled message and a Result
 * payload holding the same flag as a boolean.
 */
package com.valsaro.coverage.devicehealth.test.impl.accessibility;

import android.content.Context;
import android.provider.Settings;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import device.util.AppFlags;

/**
 * Checks if DTMF tone is enabled or disabled.
 */
public class DtmfToneTest extends AbstractTest {

    public DtmfToneTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters commonTestParameters) {
        EmptyTestParameters testParameters = (EmptyTestParameters) commonTestParameters;
        boolean isEnabled = true;
        // The status stays WARNING whatever the setting holds; only the message and the payload
        // vary.
        TestStatus testStatus = TestStatus.WARNING;
        try {
            // Only a stored value of 1 counts as enabled; any other stored value means disabled.
            isEnabled = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.DTMF_TONE_WHEN_DIALING) == 1;
        } catch (Settings.SettingNotFoundException e) {
            // a missing setting is reported as enabled
        }
        String message = context.getString(isEnabled ? StringResourceIds.dtmf_tone_enabled : StringResourceIds.dtmf_tone_disabled);
        return new TestResult(testStatus, message, testParameters, new Result(isEnabled));
    }

    public static class Result extends TestReportData {

        private static final long serialVersionUID = -57926426613880077L;

        public final boolean enabled;

        public Result(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
