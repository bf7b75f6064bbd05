/*
 * Reads the lock_pattern_autolock system setting and reports whether the screen lock is enabled as
 * a warning-level result. The result carries a localized message and a Result payload with the
 * same flag as a boolean.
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
 * Checks whether the screen lock setting is enabled.
 */
public class ScreenLockTest extends AbstractTest {

    public ScreenLockTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @SuppressWarnings("deprecation")
    @Override
    public TestResult runTestBody(TestParameters commonTestParameters) {
        EmptyTestParameters testParameters = (EmptyTestParameters) commonTestParameters;
        boolean lockEnabled;
        try {
            // The setting is read by its raw name, and only a stored 1 counts as enabled.
            lockEnabled = android.provider.Settings.System.getInt(context.getContentResolver(), "lock_pattern_autolock") == 1;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting counts as disabled, which is the opposite of the DTMF test's
            // default.
            lockEnabled = false;
        }
        String message = context.getString(lockEnabled ? StringResourceIds.screen_lock_enabled : StringResourceIds.screen_lock_disabled);
        // The status stays WARNING whatever the setting holds.
        return new TestResult(TestStatus.WARNING, message, testParameters, new Result(lockEnabled));
    }

    public static class Result extends TestReportData {

        private static final long serialVersionUID = 2473972651472122094L;

        public final boolean enabled;

        public Result(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
