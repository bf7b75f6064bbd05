package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.ContentResolver;
import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

/**
 * Reports whether the accounts' automatic sync (the master sync switch) is on; on is a warning,
 * since background sync uses data and battery.
 */
public class AccountSyncTest extends AbstractTest<EmptyTestParameters> {

    public static class Result extends TestReportData {
        private static final long serialVersionUID = 1L;
        public final boolean enabled;

        public Result(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public AccountSyncTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(EmptyTestParameters parameters) {
        boolean enabled = ContentResolver.getMasterSyncAutomatically();
        return new TestResult(enabled ? TestStatus.WARNING : TestStatus.SUCCESS,
                enabled ? "Account sync is on" : "Account sync is off",
                parameters,
                new Result(enabled));
    }
}
